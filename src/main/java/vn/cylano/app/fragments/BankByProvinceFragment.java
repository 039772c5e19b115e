/*
 * Shows the banks of one province inside TicketCartActivity. The province arrives in the
 * "province_name" argument, which BankListInTicketFragment sets when a bank row is tapped.
 * setupViews runs once from onCreateView: it reads the province, titles the host toolbar with it,
 * loads that province's banks through AddressDao and binds them to a RecyclerView in the adapter's
 * single-province bank mode.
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

public class BankByProvinceFragment extends Fragment implements View.OnClickListener {
    private Activity activity;

    private RecyclerView recyclerView;
    private GuidelineAddressAdapter adapter;

    private ArrayList<PostOffice> postOffices;
    private ArrayList<VIBank> banks;

    private AddressDao addressDao;

    private String provinceName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and is not attached here, because the fragment
        // manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_recycler_address_from_ticket, null);

        try {
            // A BaseException from setup is only printed and the view is still returned. If the
            // failure came before setAdapter, the list is left with no adapter.
            setupViews(view);
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View view) {}

    protected void setupViews(View view) throws BaseException {
        activity = getActivity();

        Bundle bundle = getArguments();
        // provinceName stays null when the fragment was created without arguments, and that null
        // then reaches both the toolbar title and the query.
        if (bundle != null) {
            provinceName = bundle.getString("province_name");
        }

        ((TicketCartActivity) activity).setToolbarTitle(provinceName);

        addressDao = new AddressDao(activity);
        postOffices = new ArrayList<>();
        banks = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        banks = addressDao.getVIBankByProvince(provinceName);

        adapter = new GuidelineAddressAdapter(activity, postOffices, banks);
        // mode 4: banks of one province
        adapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_BANK_OUT);

        recyclerView.setAdapter(adapter);
    }
}
