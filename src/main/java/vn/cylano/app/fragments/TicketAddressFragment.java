/*
 * Shows the post offices of one province inside the ticket cart flow, with the province name as
 * toolbar title. Unlike AddressListFragment, it is a plain support Fragment that does all its work
 * in onCreateView. There it reads "province_name", queries the DAO and attaches the adapter in one
 * pass.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.AddressDao;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;
import vn.cylano.app.views.adapters.GuidelineAddressAdapter;

public class TicketAddressFragment extends Fragment implements View.OnClickListener {


    private RecyclerView recycler;
    private GuidelineAddressAdapter addressAdapter;
    private AddressDao addressDao;

    private Activity activity;

    private ArrayList<PostOffice> postOffices;
    private ArrayList<VIBank> viBanks = new ArrayList<>();

    private String provinceName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root view.
        View rootview = inflater.inflate(R.layout.fragment_recycler_address_from_ticket, null);
        try {
            setupViews(rootview);
        } catch (BaseException ex) {
            ex.printStackTrace();
        }
        return rootview;
    }

    protected void setupViews(View rootview) throws BaseException {
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            provinceName = bundle.getString("province_name");
        }
        ((TicketCartActivity) activity).setToolbarTitle(provinceName);
        addressDao = new AddressDao(activity);

        recycler = (RecyclerView) rootview.findViewById(R.id.recyclerview_address);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // If no arguments were given, provinceName is null here and is passed to the query as is.
        postOffices = addressDao.getPostOfficesByProvince(provinceName);
        // viBanks stays empty, so only offices are shown.
        addressAdapter = new GuidelineAddressAdapter(activity, postOffices, viBanks);
        addressAdapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_POST_OFFICE_OUT);
        recycler.setAdapter(addressAdapter);


    }


    @Override
    public void onClick(View v) {
    }
}
