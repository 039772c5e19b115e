/*
 * Lists every post office from AddressDao and lets the user drill into one province. Tapping a row
 * reads the office at that position and opens AddressListFragment with its province under
 * "province_name". The back image returns to the previous screen. initViews prepares the views and
 * DAO; loadData then uses them to set the title, run the query, attach the adapter and add the
 * touch listener.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.AddressDao;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;
import vn.cylano.app.views.adapters.GuidelineAddressAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class PostOfficeListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recycler;
    private GuidelineAddressAdapter addressAdapter;
    private AddressDao addressDao;

    private ImageView backButton;
    private TextView titleText;

    private ArrayList<PostOffice> postOffices;
    /**
     * Stays empty; the adapter receives it only alongside the office list.
     */
    private ArrayList<VIBank> viBanks = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_address;
    }

    @Override
    protected void initViews() throws BaseException {
        setActionBarShown(false);

        backButton = (ImageView) findViewInRoot(R.id.img_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewInRoot(R.id.txt_content_bar);

        addressDao = new AddressDao(getMainActivity());

        recycler = (RecyclerView) findViewInRoot(R.id.recyclerview_address);
        recycler.setLayoutManager(new LinearLayoutManager(getMainActivity()));

    }

    @Override
    protected void loadData() throws BaseException {
        titleText.setText(getString(R.string.post_office_address_title).toUpperCase());

        postOffices = addressDao.getAllPostOffice();
        addressAdapter = new GuidelineAddressAdapter(getMainActivity(), postOffices, viBanks);
        // The all-offices list; AddressListFragment uses GUIDELINE_POST_OFFICE_OUT for one province.
        addressAdapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_POST_OFFICE_IN);
        recycler.setAdapter(addressAdapter);

        recycler.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into postOffices, which works because
                // the adapter was built from this same list; tapping the third row, position 2,
                // opens the province of postOffices.get(2).
                PostOffice postOffice = postOffices.get(position);
                // A null entry is ignored and no screen is opened.
                if (postOffice != null) {
                    Bundle bundle = new Bundle();
                    // The key must match the one AddressListFragment reads, or that screen gets no
                    // province name.
                    bundle.putString("province_name", postOffice.getProvince());
                    showFragment(AddressListFragment.class, PostOfficeListFragment.class, true, bundle);
                }
            }
        }));


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image uses this listener.
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
        }

    }
}
