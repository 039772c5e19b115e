/*
 * One travel direction's train search, shown as a strip of 15 day tabs. Each tab holds a
 * TrainListFragment for that date. loadData picks the way's start date from the TrainSearching
 * argument, and buildTabs picks the first day of the window. fillTabs then creates the tabs and
 * marks past days disabled and the searched day focused. The pager cannot be swiped, so days
 * change only by tapping a tab, and selecting one refreshes its list. When a train is chosen
 * through onTrainFound, a SeatSelectFragment replaces the detail frame in this fragment's child
 * manager, on a back stack.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.callbacks.SearchTrainCallback;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.models.entities.TabEntity;
import vn.cylano.app.service.request.sender.SeatSearching;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.views.adapters.TabPagerAdapter;
import vn.cylano.app.views.widgets.LockSwipeAbleViewPager;
import vn.cylano.app.views.widgets.SlidingTabLayoutDays;

public class TrainWayFragment extends BaseFragment implements SearchTrainCallback {
    private LockSwipeAbleViewPager pager;
    /**
     * 0 for the outbound way, 1 for the way back; it chooses which TrainSearching date starts the
     * tabs, and it is passed on to every TrainListFragment and to SeatSelectFragment.
     */
    private int wayType = 0;
    private SlidingTabLayoutDays tabLayout;
    private TrainSearching searching;
    /**
     * The tabs built in loadData, index-aligned with the pager's pages; refreshTab looks fragments
     * up here by page index.
     */
    private ArrayList<TabEntity> tabs = new ArrayList<>();

    public TrainWayFragment() {
    }

    /**
     * Stores the way type under "find_way" and the search under "find_train"; initViews reads both
     * back.
     */
    public static TrainWayFragment newInstance(int wayType, TrainSearching searching) {
        TrainWayFragment fragment = new TrainWayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("find_way", wayType);
        bundle.putSerializable("find_train", searching);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.train_way_fragment;
    }

    @Override
    protected void initViews() throws BaseException {
        if (getArguments() == null) {
            onReady();
        }
        searching = (TrainSearching) getArguments().getSerializable("find_train");

        wayType = getArguments().getInt("find_way");

        pager = (LockSwipeAbleViewPager) findViewInRoot(R.id.lvp_train_way);
        tabLayout = (SlidingTabLayoutDays) findViewInRoot(R.id.stl_train_way);
    }

    @Override
    protected void loadData() throws BaseException {
        Date startDate;
        Date minDate = searching.getMinDate();
        // The way back starts from getNgayDen, the outbound way from getNgayDi; minDate is the
        // earliest day the search allows.
        if (wayType == 1) {//way back
            startDate = searching.getNgayDen();
        } else {
            startDate = searching.getNgayDi();
        }

        tabs = buildTabs(startDate, minDate);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        // Swiping is disabled; pages change only through the tab strip or setCurrentItem.
        pager.setPagingEnabled(false);
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);

        tabLayout.setCustomTabColorizer(new SlidingTabLayoutDays.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getMainActivity(), R.color.grey_light_transparent);
            }

            @Override
            public int getDividerColor(int position) {
                return ContextCompat.getColor(getMainActivity(), R.color.grey_light_transparent);
            }
        });
        tabLayout.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // indexOf finds the first equal element, so the index matches the loop position only while
        // no two tabs are equal.
        for (TabEntity tab : tabs) {
            final int index = tabs.indexOf(tab);
            tabLayout.setTabEnabled(index, tab.isEnable());
            if (tab.isFocus()) {
                // The focused tab's list is refreshed after a 500 ms delay rather than at once,
                // which gives the pager time to create that page's fragment.
                pager.setCurrentItem(index);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshTab(index);
                    }
                };
                handler.postDelayed(runnable, 500);

            }
        }

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the tab strip to index 5. In the first two cases of buildTabs that index
                // is the current day, since the window starts five days earlier.
                tabLayout.scrollToTab(5);
            }
        });

    }

    /**
     * Asks the TrainListFragment held by the tab at index to reload through refreshDelayed.
     */
    private void refreshTab(int index) {
        TabEntity tabEntity = tabs.get(index);
        TrainListFragment fragment = (TrainListFragment) tabEntity.getFragment();
        fragment.refreshDelayed();
    }

    private ArrayList<TabEntity> buildTabs(Date startDate, Date minDate) throws BaseException {
        // The window start depends on where the start date falls relative to currentDate, which is
        // minDate cut to the day. Say currentDate is the 10th. A start on the 10th gives a window
        // from the 5th to the 19th. A start on the 11th or 12th also starts the window at the 5th,
        // five days before currentDate. A later start, say the 20th, starts the window seven days
        // earlier, on the 13th.
        ArrayList<TabEntity> tabs = new ArrayList<>();
        String currentDateStr = AppUtils.formatDate(minDate, "dd/MM/yyyy");
        startDate = normalizeDate(startDate);
        Date currentDate = AppUtils.parseDate(currentDateStr, "dd/MM/yyyy");
        Date currentDatePlusTwo = addDays(currentDate, 2);
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calCurrent = Calendar.getInstance();
        // parseDate's result is checked for null here and in the second branch, so the strip is
        // still built when minDate cannot be parsed back.
        if (currentDate != null)
            calCurrent.setTime(currentDate);

        if (startDate.equals(currentDate)) {
            calStart.add(Calendar.DAY_OF_MONTH, -5);
            tabs = fillTabs(tabs, calStart, currentDate, startDate, true);
        } else if (currentDate != null && currentDate.before(startDate) && startDate.getTime() <= currentDatePlusTwo.getTime()) {
            calCurrent.add(Calendar.DAY_OF_MONTH, -5);
            tabs = fillTabs(tabs, calCurrent, currentDate, startDate, false);
        } else {
            calStart.add(Calendar.DAY_OF_MONTH, -7);
            tabs = fillTabs(tabs, calStart, currentDate, startDate, false);
        }

        return tabs;
    }

    /**
     * Moves the date back one day, formats it as dd/MM/yyyy with the time-zone offset applied, and
     * parses it again. The result has no time of day, so it can be compared with currentDate,
     * which is parsed the same way.
     */
    private Date normalizeDate(Date date) throws BaseException {
        return AppUtils.parseDate(AppUtils.formatDateWithTimeZoneOffset(addDays(date, -1), "dd/MM/yyyy"), "dd/MM/yyyy");
    }

    private Date addDays(Date date, int numberOfDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, numberOfDays);
        return calendar.getTime();
    }

    /**
     * Creates 15 consecutive days from the calendar's date and moves that calendar forward as it
     * goes. When startIsCurrent, days before the start date are disabled and the start date is
     * focused. Otherwise days before currentDate are disabled, currentDate is enabled, and a later
     * day is focused only if it equals startDate. The switches rely on Date.compareTo returning
     * exactly -1, 0 or 1.
     */
    private ArrayList<TabEntity> fillTabs(ArrayList<TabEntity> tabEntities, Calendar calendar, Date currentDate, Date startDate, boolean startIsCurrent) throws BaseException {
        for (int i = 0; i < 15; i++) {
            Date date = calendar.getTime();
            TabEntity tab = new TabEntity();
            String title = AppUtils.formatDateWithTimeZoneOffset(date, "EE \n dd/MM");
            tab.setTitle(title);
            // The child's date is parsed back from the tab title plus the calendar year, so the
            // list gets the same day the tab shows, with no time part.
            Date dateFrag = AppUtils.parseDate(title + " " + calendar.get(Calendar.YEAR), "EE \n dd/MM yyyy");
            tab.setFragment(TrainListFragment.newInstance(wayType, dateFrag, searching, this));

            if (startIsCurrent) {
                switch (date.compareTo(startDate)) {
                    case -1:
                        tab.setIsEnable(false);
                        tab.setIsFocus(false);
                        break;
                    case 0:
                        tab.setIsEnable(true);
                        tab.setIsFocus(true);
                        break;
                    case 1:
                        tab.setIsEnable(true);
                        tab.setIsFocus(false);
                        break;
                }
            } else {
                switch (date.compareTo(currentDate)) {
                    case -1:
                        tab.setIsEnable(false);
                        tab.setIsFocus(false);
                        break;
                    case 0:
                        tab.setIsEnable(true);
                        tab.setIsFocus(false);
                        break;
                    case 1:
                        tab.setIsFocus(date.equals(startDate));
                        tab.setIsEnable(true);
                        break;
                }
            }
            tabEntities.add(tab);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return tabEntities;
    }

    @Override
    public void onTrainFound(SearchingTrain train) throws BaseException {
        if (!AppUtils.isNetworkAvailable(getMainActivity())) {
            AppUtils.showTitledMessageDialog(getMainActivity(), getString(R.string.app_name), getString(R.string.lost_connect));

        } else {
            Bundle bundle = new Bundle();
            ArrayList<String> loaiCho = searching.getLoaiCho();
            // The train id is passed as a string, along with the seat types from the search.
            SeatSearching seatSearch = new SeatSearching(String.valueOf(train.getId()), loaiCho, 0, 0, 10);
            //extract start date
            Date startDate = AppUtils.parseDate(train.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            bundle.putSerializable("find_date", startDate);
            bundle.putSerializable("find_train", train);
            bundle.putSerializable("train_searching", searching);
            bundle.putSerializable("find_seat", seatSearch);
            // The way type from the arguments is stored as a serializable Integer under
            // "find_way", next to the train, search and seat query.
            bundle.putSerializable("find_way", getArguments().getInt("find_way"));
            Logger.logDebug("list toa ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + train.toString());
            bundle.putSerializable("wagon_id", train);
            //next to find Compartment ...
            SeatSelectFragment fragment = SeatSelectFragment.newInstance(wayType);
            // Adds TrainWayTabFragment to AppState.INSTANCE.fragmentClasses before the seat screen
            // is pushed.
            AppState.INSTANCE.fragmentClasses.add(TrainWayTabFragment.class);
            getMainActivity().setToolbarTitle(getString(R.string.title_select_sit, train.getTrainCode(), AppUtils.formatDateWithTimeZoneOffset(startDate, "dd/MM")).toUpperCase());
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adding the change to the back stack lets back navigation remove the seat screen and
            // show the day tabs again.
            transaction.addToBackStack(null);
            transaction.replace(R.id.content_frame_detail_go, fragment, SeatSelectFragment.class.getName());
            transaction.commit();
        }
    }
}
