/*
 * Shows the seat-map picture for one coach of a train, chosen from the arguments a caller puts in
 * the fragment's Bundle. initViews finds the picture and the "no image" label, and loadData then
 * sets the toolbar title and picks which of the two to show. The coach name from the passed
 * SearchingSeat is used as the name of a drawable resource. When the fragment is destroyed, the
 * toolbar title goes back to the entry in AppState.INSTANCE.wayTitles for the stored way type.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;

public class ReviewMapSeatFragment extends BaseFragment {

    /**
     * Way index read from the "find_way" argument; onDestroy uses it to choose which entry of
     * AppState.INSTANCE.wayTitles to restore.
     */
    private int wayType = 0;
    private ImageView toaMapView;
    private TextView noImageLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review_map_seat;
    }

    @Override
    protected void initViews() throws BaseException {
        toaMapView = (ImageView) this.findViewInRoot(R.id.review_toa_map);
        noImageLabel = (TextView) findViewInRoot(R.id.tv_no_image);


    }

    @Override
    protected void loadData() throws BaseException {
        String toaName;
        String toaNum;
        String trainName;
        String trainDate;
        Bundle bundle = getArguments();

        // With no arguments there is nothing to show, so the fragment is only marked ready.
        if (bundle == null) {
            onReady();
        } else {
            ((MainActivity) getActivity()).setTicketCartVisible(false);

            wayType = bundle.getInt("find_way");
            SearchingSeat seat = (SearchingSeat) bundle.getSerializable("find_seat");
            toaName = seat.getToaName();
            toaNum = seat.getToaNum();
            trainName = bundle.getString("find_train", "");
            // The "find_date" argument must be a Date; only day and month go into the title, for
            // example "05/03".
            trainDate = AppUtils.formatDateWithTimeZoneOffset((Date) bundle.getSerializable("find_date"), "dd/MM");
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.title_review_coach, toaNum, trainName, trainDate).toUpperCase());
            // An empty coach name means there is no resource to look up, so the text label takes
            // the picture's place.
            if (TextUtils.isEmpty(toaName)) {
                noImageLabel.setVisibility(View.VISIBLE);
                toaMapView.setVisibility(View.GONE);
            } else {
                noImageLabel.setVisibility(View.GONE);
                toaMapView.setVisibility(View.VISIBLE);
                // The drawable is found by name at run time from the lowercased coach name; for
                // example "A1" looks up drawable "a1". getIdentifier returns 0 when no drawable
                // has that name.
                int resId = getResources().getIdentifier(toaName.toLowerCase()
                        , "drawable"
                        , getActivity().getApplicationInfo().packageName);
                if (resId == 0) {
                    noImageLabel.setVisibility(View.VISIBLE);
                    toaMapView.setVisibility(View.GONE);
                } else {
                    noImageLabel.setVisibility(View.GONE);
                    toaMapView.setVisibility(View.VISIBLE);
                    toaMapView.setBackgroundResource(resId);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getMainActivity().setTicketCartVisible(false);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the title the host shows afterwards is the way title, not
        // the coach title set in loadData.
        getMainActivity().setToolbarTitle(AppState.INSTANCE.wayTitles.get(wayType));
    }
}
