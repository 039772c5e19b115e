/*
 * Lists tickets stored for the social ID saved in preferences, either upcoming or past depending
 * on the "isGoing" argument. When the network is available, loadData refreshes the local ticket
 * store from the service and then shows the tickets read back from the store. On a service error
 * or when offline, it shows what is already stored. The list is filtered by whether each start
 * date is in the future, sorted, and bound to the adapter, and tapping a row opens
 * TicketCardFragment. With no saved social ID, only a warning layout is shown.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.TicketService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.PassportSender;
import vn.cylano.app.service.response.MyBookingTicketResponse;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.TicketListAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class MyTicketsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * True lists tickets whose start date is in the future and false the rest; it is set from the
     * arguments in loadData and used by both filter and sort.
     */
    private boolean isGoing;
    private LinearLayout nonTicketLayout;
    private LinearLayout warningLayout;
    private TextView nonTicketText;
    private Button bookTicketButton;

    /**
     * The flag goes into the arguments so it survives the fragment being re-created; loadData
     * copies it into the field.
     */
    public static MyTicketsFragment newInstance(boolean isGoing) {
        Bundle arg = new Bundle();
        arg.putBoolean("isGoing", isGoing);
        MyTicketsFragment myTicketsFragment = new MyTicketsFragment();
        myTicketsFragment.setArguments(arg);
        return myTicketsFragment;
    }

    public void setGoing(boolean going) {
        isGoing = going;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_boarding_card;
    }

    @Override
    protected void initViews() {
        bookTicketButton = (Button) findViewInRoot(R.id.btn_booking_ticket);


        nonTicketText = (TextView) findViewInRoot(R.id.txt_non_ticket);
        nonTicketLayout = (LinearLayout) findViewInRoot(R.id.layout_non_ticket);
        recyclerView = (RecyclerView) findViewInRoot(R.id.my_recycler_view);


        // linear layout
        layoutManager = new LinearLayoutManager(getMainActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        warningLayout = (LinearLayout) findViewInRoot(R.id.layout_warrning);
    }


    @Override
    protected void loadData() throws BaseException {
        // Must run before showTickets, which filters and sorts on this flag.
        setGoing(getArguments().getBoolean("isGoing"));
        final String socialID = PreferenceHelper.getInstance(getContext()).getString("USER_SOCIAL_ID", "");
        // With an empty social ID there is nothing to query, so neither the service nor the store
        // is read.
        if (socialID.equals("")) {
            warningLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isNetworkAvailable(getContext())) {
                AppUtils.showProgressDialog(getActivity(), 0, 0);
                new ServiceGenerator(getMainActivity()).getMyTickets(new PassportSender(socialID), new ResponseCallback<>(new RequestCallbackListener() {
                    @Override
                    public void success(Object data, Response response) throws BaseException {
                        onTicketsResponse((MyBookingTicketResponse) data, response);
                    }

                    public void onTicketsResponse(MyBookingTicketResponse data, Response response) throws BaseException {
                        AppUtils.logResponseError(response);
                        Logger.logInfo("Post success " + response.getStatus());
                        Logger.logInfo("Response object: " + data.getTickets().toString());
                        // The store is written before showTickets reads it back, so the list shows
                        // what was just saved for this social ID.
                        new TicketService().createTicketsByPassport(data.getTickets(), socialID);
                        showTickets(socialID);
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void error(String message) throws BaseException {
                        // On a service error the list falls back to the tickets already stored for
                        // this social ID.
                        showTickets(socialID);
                        AppUtils.dismissProgressDialog();
                    }
                }));
            } else {
                showTickets(socialID);
            }
        }
    }

    private void showTickets(String passport) throws BaseException {
        List<Ticket> tickets = new TicketService().getTicketsByPassport(passport);
        Logger.logDebug("size : " + tickets.size());
        final ArrayList<Ticket> shownTickets = sortByDate(filterByGoing(tickets, isGoing));
        // With no tickets the empty-state layout is shown, and its button opens BuyTicketFragment;
        // the adapter is still set, with the empty list.
        if(shownTickets.size()==0){
            nonTicketLayout.setVisibility(View.VISIBLE);
            nonTicketText.setText(getStringRes(R.string.txt_mesage_non_my_ticket));
            bookTicketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragment(BuyTicketFragment.class,MyBoardingCardFragment.class,true,null);
                }
            });
        }
        // adapter
        adapter = new TicketListAdapter(shownTickets);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // open the ticket card
                Bundle bundle = new Bundle();
                // The position indexes shownTickets, the same list the adapter shows.
                bundle.putSerializable("ticket", shownTickets.get(position));
                showFragment(TicketCardFragment.class, MyTicketsFragment.class, true, bundle);
            }
        }));
    }

    /**
     * Keeps the tickets whose future-date result equals the flag: future start dates when isGoing
     * is true, and all others when it is false. A BaseException from the date check propagates and
     * ends showTickets.
     */
    private ArrayList<Ticket> filterByGoing(List<Ticket> tickets, boolean isGoing) throws BaseException {
        ArrayList<Ticket> matchingTickets = new ArrayList<Ticket>();
        for (int i = 0; i < tickets.size(); i++) {
            if (AppUtils.isFutureDate(tickets.get(i).getStartDate()) == isGoing) {
                matchingTickets.add(tickets.get(i));
            }
        }
        return matchingTickets;
    }

    /**
     * Sorts in place by pairwise exchange: for each i, every later j is compared and the two are
     * swapped when out of order. When isGoing is true the earliest comes first; for start dates 10
     * and 5, isBeforeDate(10, 5) is false, so they swap to 5, 10. Otherwise the latest comes
     * first. A pair whose dates throw is left as it is.
     */
    private ArrayList<Ticket> sortByDate(ArrayList<Ticket> tickets) {
        for (int i = 0; i < tickets.size(); i++)
            for (int j = i + 1; j < tickets.size(); j++) {
                String dateI = tickets.get(i).getStartDate();
                String dateJ = tickets.get(j).getStartDate();
                try {
                    if (isGoing) {
                        if (!AppUtils.isBeforeDate(dateI, dateJ)) {
                            Ticket temp = tickets.get(i);
                            tickets.set(i, tickets.get(j));
                            tickets.set(j, temp);
                        }
                    } else {
                        if (AppUtils.isBeforeDate(dateI, dateJ)) {
                            Ticket temp = tickets.get(i);
                            tickets.set(i, tickets.get(j));
                            tickets.set(j, temp);
                        }
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        return tickets;
    }
}
