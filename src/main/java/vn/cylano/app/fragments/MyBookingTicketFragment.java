/*
 * Hosts the going and went ticket pages as tabs: a GoingWentPagerAdapter drives a ViewPager, and
 * the TabLayout builds its tabs from that pager. The pages are created in loadData, and each time
 * the fragment is shown again it sets the toolbar title, hides the cart and closes the keyboard.
 * Both paths show a long toast when there is no network, but the pages are still loaded.
 */
package vn.cylano.app.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.views.adapters.GoingWentPagerAdapter;

public class MyBookingTicketFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GoingWentPagerAdapter pagerAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_my_booking_ticket;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewInRoot(R.id.main_tabs);
        viewPager = (ViewPager) findViewInRoot(R.id.main_pager);
    }

    @Override
    protected void loadData() throws BaseException {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
        }
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new GoingWentPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        // Must run after setAdapter, because the tabs are built from the pager's current adapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getMainActivity().setToolbarTitle(getStringRes(R.string.txt_title_my_booking_ticket));
            getMainActivity().setTicketCartVisible(false);
            AppUtils.hideKeyboard(getMainActivity());

            if (!AppUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
            }
        }
    }
}
