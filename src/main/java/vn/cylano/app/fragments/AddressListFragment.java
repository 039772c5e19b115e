/*
 * Shows the post offices of one province, named by the "province_name" argument, in a vertical
 * list with a back button. initViews reads the argument and builds the DAO, title and recycler.
 * loadData then queries the offices for that province and attaches the adapter, so it relies on
 * initViews having run first.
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

public class AddressListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView addressRecycler;
    private GuidelineAddressAdapter addressAdapter;
    private AddressDao addressDao;
    private ImageView backButton;
    private TextView titleText;

    private ArrayList<PostOffice> postOffices;
    private ArrayList<VIBank> viBanks;

    private String provinceName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_address;
    }

    @Override
    protected void initViews() throws BaseException {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is required in practice: if it is absent, provinceName stays null and
            // the toUpperCase call below throws.
            provinceName = bundle.getString("province_name");
        }

        addressDao = new AddressDao(getMainActivity());
        postOffices = new ArrayList<>();
        // viBanks is never filled here; the adapter takes it alongside the office list, so this
        // screen shows offices only.
        viBanks = new ArrayList<>();

        setActionBarShown(false);
        backButton = (ImageView) findViewInRoot(R.id.img_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewInRoot(R.id.txt_content_bar);
        titleText.setText(provinceName.toUpperCase());


        addressRecycler = (RecyclerView) findViewInRoot(R.id.recyclerview_address);
        addressRecycler.setLayoutManager(new LinearLayoutManager(getMainActivity()));

    }

    @Override
    protected void loadData() throws BaseException {

        // Replaces the empty list made in initViews with the query result for the province.
        postOffices = addressDao.getPostOfficesByProvince(provinceName);

        addressAdapter = new GuidelineAddressAdapter(getMainActivity(), postOffices, viBanks);
        // This mode is also used by TicketAddressFragment for one province's list.
        addressAdapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_POST_OFFICE_OUT);
        addressRecycler.setAdapter(addressAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is registered with this listener, so other ids fall through and
            // are ignored.
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
        }
    }


}
