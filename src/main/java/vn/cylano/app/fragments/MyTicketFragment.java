package vn.cylano.app.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.views.adapters.GoingWentTabAdapter;

/**
 * Hosts the ticket tab pager. Showing a hidden fragment does not run initViews again, so the
 * toolbar title and cart visibility are set both here and in onHiddenChanged.
 */
public class MyTicketFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GoingWentTabAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_my_ticket;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewInRoot(R.id.main_tabs);
        viewPager = (ViewPager) findViewInRoot(R.id.main_pager);
        getMainActivity().setToolbarTitle(getStringRes(R.string.txt_title_my_ticket));
        getMainActivity().setTicketCartVisible(false);
    }

    @Override
    protected void loadData() throws BaseException {
        // The offline toast is only a warning. The pager is still built, so the tabs appear
        // without a connection.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
        }

        pagerAdapter = new GoingWentTabAdapter(getChildFragmentManager(), getContext());
        /* My ticket*/
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager takes its tab titles from the pager's adapter, so the adapter must be
        // set before this call.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the transition to visible restores the toolbar, hides the keyboard and repeats the
        // offline warning. Hiding does nothing extra.
        if (!hidden) {
            getMainActivity().setToolbarTitle(getStringRes(R.string.txt_title_my_ticket));
            getMainActivity().setTicketCartVisible(false);
            AppUtils.hideKeyboard(getMainActivity());
            if (!AppUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
            }
        }
        super.onHiddenChanged(hidden);
    }
}
