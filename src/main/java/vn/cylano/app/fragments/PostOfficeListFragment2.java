/*
 * Lists every post office inside TicketCartActivity's fl_ticketCart container and opens
 * TicketAddressFragment for the one tapped. onCreateView inflates the layout and runs setupViews
 * once. setupViews asks for the action bar to be hidden, passes an empty title to the host
 * toolbar, loads all post offices through AddressDao and binds them in the adapter's
 * all-post-offices mode. A tap passes that post office's province under "province_name" and swaps
 * the new fragment into the container with a back-stack entry.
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
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.AddressDao;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;
import vn.cylano.app.views.adapters.GuidelineAddressAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class PostOfficeListFragment2 extends Fragment implements View.OnClickListener {
    private Activity activity;

    private RecyclerView recyclerView;
    private GuidelineAddressAdapter adapter;

    private AddressDao addressDao;
    private ArrayList<PostOffice> postOffices;
    /**
     * This list stays empty because the adapter takes a bank list even in post-office mode.
     */
    private ArrayList<VIBank> banks = new ArrayList<>();

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_address_from_ticket, null);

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

    /**
     * Acts only when the host is a MainActivity, and it shows or hides the support action bar only
     * when its current visibility differs from the request. Under any other host it does nothing.
     */
    public void setActionBarShown(boolean isActionBarShown) {
        if (isActionBarShown) {
            if (getActivity() instanceof MainActivity) {
                if (!((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                    ((MainActivity) getActivity()).getSupportActionBar().show();
                }
            }
        } else {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                    ((MainActivity) getActivity()).getSupportActionBar().hide();
                }
            }
        }
    }

    protected void setupViews(View layout) throws BaseException {
        setActionBarShown(false);

        // activity must be a TicketCartActivity for the cast that follows.
        activity = getActivity();
        ((TicketCartActivity)activity).setToolbarTitle("");
        fragmentManager = getFragmentManager();

        addressDao = new AddressDao(activity);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        postOffices = addressDao.getAllPostOffice();

        adapter = new GuidelineAddressAdapter(activity, postOffices, banks);
        // mode 1: list of all post offices
        adapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_POST_OFFICE_IN);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes postOffices directly, which assumes the adapter shows one row
                // per post office in list order. A position outside the list would throw
                // IndexOutOfBoundsException.
                PostOffice postOffice = postOffices.get(position);
                if (postOffice != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("province_name", postOffice.getProvince());
                    // Each tap builds a new TicketAddressFragment that carries only the province.
                    TicketAddressFragment ticketAddressFragment = new TicketAddressFragment();
                    ticketAddressFragment.setArguments(bundle);

                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_ticketCart, ticketAddressFragment);
                    // The back-stack entry lets the back key return from TicketAddressFragment to
                    // this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }));
    }
}
