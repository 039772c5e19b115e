/*
 * Holds the two travel directions as pages: an outbound TrainWayFragment always, and a return one
 * only for a round trip. A one-way search hides the tab bar. loadData stores the chosen seat
 * types, builds the pages and sets the toolbar to the route. The page listener keeps that title in
 * step with the selected way. When the selected way's child stack ends in a SeatSelectFragment,
 * the title comes from AppState.INSTANCE.wayTitles instead.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TabEntity;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.TabPagerAdapter;

public class TrainWayTabFragment extends BaseFragment {

    private TrainSearching searching;
    private Activity hostActivity;
    private ArrayList<TabEntity> tabs = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Public so that code outside the class can change or read the selected way.
     */
    public ViewPager wayPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Route titles such as "A → B" for the outbound way and "B → A" for the way back, built in
     * loadData and picked by updateTitle.
     */
    private String goTitle;
    private String backTitle;
    /**
     * Page index last selected; 0 is the outbound way, and updateTitle uses it to pick the route
     * title.
     */
    private int currentPosition = 0;

    public TrainWayTabFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.train_way_tab_fragment;
    }

    @Override
    protected void initViews() throws BaseException {
        // Without arguments the views and search stay unset, and loadData returns at once because
        // searching is null.
        if (getArguments() == null) {
            onReady();
            return;
        }

        tabLayout = (TabLayout) findViewInRoot(R.id.tl_train_way);
        wayPager = (ViewPager) findViewInRoot(R.id.vp_train_way);

        hostActivity = getActivity();
        searching = (TrainSearching) getArguments().getSerializable("find_train");
    }

    @Override
    protected void loadData() throws BaseException {
        // Without a search there is nothing to show.
        if (searching == null) return;
        // Runs before the pages are built, so "SELECTED_SEAT_TYPES" is up to date when the child
        // screens start.
        saveSeatTypes();

        TabEntity goTab = new TabEntity(getString(R.string.way_go).toUpperCase(), TrainWayFragment.newInstance(0, searching));
        tabs.add(goTab);

        String startStation = searching.getMaGaDi();
        String endStation = searching.getMaGaDen();
        if (searching.isRound()) {
            // The return search swaps the start and end station codes and names but keeps both
            // dates as they are. TrainWayFragment with way type 1 then starts from getNgayDen.
            TrainSearching backSearch = new TrainSearching(endStation, startStation, searching.getNgayDi(), searching.getNgayDen(),
                    searching.getLoaiCho(), searching.getBookingCode(), searching.isRound(), searching.getmDesStation(), searching.getmStartStation(), searching.getMinDate());
            TabEntity backTab = new TabEntity(getString(R.string.way_back).toUpperCase(), TrainWayFragment.newInstance(1, backSearch));
            tabs.add(backTab);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        // Set before the adapter is attached in setupTabs.
        wayPager.setOffscreenPageLimit(0);
        setupTabs(pagerAdapter);

        goTitle = searching.getmStartStation() + " \u2192 " + searching.getmDesStation();
        backTitle = searching.getmDesStation() + " \u2192 " + searching.getmStartStation();
        ((MainActivity) hostActivity).setToolbarTitle(goTitle.toUpperCase());
        wayPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                TrainWayFragment trainWayFragment = getFragmentAt(position);
                List<Fragment> fragments = trainWayFragment.getChildFragmentManager().getFragments();
                // The last fragment in the way's child manager is the top of its stack. For a
                // SeatSelectFragment the stored way title is shown; otherwise the route title is.
                if (fragments.get(fragments.size() - 1) instanceof SeatSelectFragment) {
                    ((MainActivity) hostActivity).setToolbarTitle(AppState.INSTANCE.wayTitles.get(position));
                } else {
                    updateTitle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Joins the seat codes with commas, then appends a label with a trailing comma for each known
     * code found in that text. Labels always come in the fixed order of the checks, whatever the
     * input order. For example, codes NM and GP give the GP label first, then the NM label; an
     * empty list stores an empty string.
     */
    private void saveSeatTypes() {
        String types = "";
        String selectedType = "";
        for (String seatCode : searching.getLoaiCho()) {
            types += seatCode + ",";
        }

        if (types.contains("GP")) {
            selectedType += "Ghế phụ,";
        }
        if (types.contains("An")) {
            selectedType += "Nằm mềm,";
        }
        if (types.contains("Bn")) {
            selectedType += "Nằm cứng,";
        }
        if (types.contains("NC")) {
            selectedType += "Ngồi cứng,";
        }
        if (types.contains("NM")) {
            selectedType += "Ngồi mềm,";
        }
        PreferenceHelper.getInstance().putString("SELECTED_SEAT_TYPES", selectedType);
    }

    public void setupTabs(TabPagerAdapter pagerAdapter) {
        // Does nothing before the views exist or while there are no tabs.
        if (pagerAdapter == null || tabLayout == null || tabs.size() == 0) return;

        wayPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom text views are set
        // only after it, one per tab index.
        tabLayout.setupWithViewPager(wayPager);
        for (int i = 0; i < tabs.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            TextView view = (TextView) inflater.inflate(R.layout.tab_text, null);
            view.setText(tabs.get(i).getTitle());
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only updates the cart badge with the count from AppState.INSTANCE.getTotalCount() when
        // the fragment is shown again.
        if (!hidden) {
            ((MainActivity) hostActivity).updateCartBadge(AppState.INSTANCE.getTotalCount());
        }
    }

    public void updateTitle() {
        if (currentPosition == 0) {
            ((MainActivity) hostActivity).setToolbarTitle(goTitle.toUpperCase());
        } else {
            ((MainActivity) hostActivity).setToolbarTitle(backTitle.toUpperCase());
        }
    }


    /**
     * Returns the adapter's item for the position, cast to TrainWayFragment; every page added in
     * loadData is one.
     */
    public TrainWayFragment getFragmentAt(int position) {
        return (TrainWayFragment) pagerAdapter.getItem(position);
    }


}
