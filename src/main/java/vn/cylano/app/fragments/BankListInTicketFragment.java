/*
 * Lists every bank inside TicketCartActivity and shares its fl_ticketCart container with the
 * fragment it opens. onCreateView inflates the layout and runs setupViews once. setupViews passes
 * an empty title to the host toolbar, loads all banks through AddressDao and binds them in the
 * adapter's all-banks mode. A tap on a row builds a BankByProvinceFragment that carries the bank's
 * province under "province_name" and swaps it into the container through the fragment manager
 * captured during setup.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class BankListInTicketFragment extends Fragment implements View.OnClickListener {
    private Activity activity;

    private RecyclerView recyclerView;
    private GuidelineAddressAdapter adapter;

    private AddressDao addressDao;
    /**
     * This list stays empty because the adapter takes post offices alongside the banks and this
     * screen shows none.
     */
    private ArrayList<PostOffice> postOffices = new ArrayList<>();
    private ArrayList<VIBank> banks;

    private FragmentManager fragmentManager;
    /**
     * It is reassigned on each tap, since a FragmentTransaction can be committed only once and
     * each navigation has to begin a new one.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_address_from_ticket, null);

        // Setup errors are only printed, and the view is still returned, possibly with no adapter
        // attached.
        try {
            setupViews(view);
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    protected void setupViews(View layout) throws BaseException {
        // The host must be a TicketCartActivity, because the next line casts to it.
        activity = getActivity();
        ((TicketCartActivity)activity).setToolbarTitle("");
        fragmentManager = getFragmentManager();

        addressDao = new AddressDao(activity);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        banks = addressDao.getAllVIB();

        adapter = new GuidelineAddressAdapter(activity, postOffices, banks);
        // list of all banks
        adapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_BANK_IN);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes banks directly. This relies on the adapter in bank mode showing
                // one row per bank in list order.
                VIBank bank = banks.get(position);
                if (bank != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("province_name", bank.getProvince());
                    BankByProvinceFragment bankByProvinceFragment = new BankByProvinceFragment();
                    bankByProvinceFragment.setArguments(bundle);

                    fragmentTransaction = fragmentManager.beginTransaction();
                    // replace removes this list from fl_ticketCart, and addToBackStack(null)
                    // records the step so the back key restores the list.
                    fragmentTransaction.replace(R.id.fl_ticketCart, bankByProvinceFragment);
                    fragmentTransaction.addToBackStack(null);
                    // commit schedules the transaction on the main thread instead of running it at
                    // once.
                    fragmentTransaction.commit();
                }
            }
        }));
    }
}
