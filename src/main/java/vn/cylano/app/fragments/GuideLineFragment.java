/*
 * Shows the guideline menu of three cards: one for the video, one for the post office list and one
 * for the bank list. Each card sends its clicks to onClick, which chooses the target by view id.
 */
package vn.cylano.app.fragments;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;

import vn.cylano.app.R;
import vn.cylano.app.activities.PlayVideoActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;

public class GuideLineFragment extends BaseFragment implements View.OnClickListener {

    private CardView videoCard;
    private CardView postOfficeCard;
    private CardView vibankCard;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_line;
    }

    @Override
    protected void initViews() throws BaseException {
        videoCard = (CardView) findViewInRoot(R.id.card_view_policy);
        postOfficeCard = (CardView) findViewInRoot(R.id.card_view_post_office);
        vibankCard = (CardView) findViewInRoot(R.id.card_view_vibank);

        // All three cards share this fragment as listener; any other id reaching onClick falls to
        // the default branch and does nothing.
        videoCard.setOnClickListener(this);
        postOfficeCard.setOnClickListener(this);
        vibankCard.setOnClickListener(this);
    }

    /**
     * Left empty: the menu content comes entirely from the layout, so nothing is loaded.
     */
    @Override
    protected void loadData() throws BaseException {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.card_view_policy:
                // The video card opens a separate activity. The other two cards push fragments
                // and pass no arguments.
                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_post_office:
                // PostOfficeListFragment reads no arguments, so the null bundle loses nothing.
                showFragment(PostOfficeListFragment.class, GuideLineFragment.class, true, null);
                break;
            case R.id.card_view_vibank:
                showFragment(BankListFragment.class, GuideLineFragment.class, true, null);
                break;
            default:
                break;
        }

    }
}
