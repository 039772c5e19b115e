/*
 * Lists the user's unpaid bookings. When a network is available, loadData shows a progress dialog
 * and requests the unpaid bookings for the signed-in user, with this fragment as the callback.
 * Success replaces the stored pending tickets with the reply, while error leaves them as they are,
 * and both then call loadTickets, which also runs directly when offline. loadTickets reads the
 * stored list back, shows an empty-state layout with a booking button or sorts the tickets, and
 * sets the adapter.
 */
package vn.cylano.app.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.models.service.PendingTicketService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.MobileSender;
import vn.cylano.app.service.response.BookingResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.views.adapters.UnpaidTicketAdapter;

public class UnpaidTicketFragment extends BaseFragment implements RequestCallbackListener{
    private RecyclerView.Adapter listAdapter;
    /**
     * Last list read from PendingTicketService by loadTickets and handed to the adapter.
     */
    ArrayList<PendingTicket> pendingTickets;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private Button bookButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_ticket_unpaid;
    }

    @Override
    protected void initViews() {
        emptyLayout = (LinearLayout) findViewInRoot(R.id.layout_non_ticket_unpaid);
        bookButton = (Button) findViewInRoot(R.id.btn_booking_ticket);
        recyclerView = (RecyclerView) findViewInRoot(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(getMainActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        getMainActivity().setToolbarTitle(getStringRes(R.string.txt_title_my_ticket_unpair));
        getMainActivity().setTicketCartVisible(false);
    }

    @Override
    protected void loadData() throws BaseException {
        // The offline toast is only a warning; the offline branch below still shows the stored
        // tickets.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
        }

        // The signed-in user name is sent as the mobile of the unpaid booking request.
        String userName = AppState.INSTANCE.getUserName();
        if(AppUtils.isNetworkAvailable(getContext())){
            AppUtils.showProgressDialog(getActivity(),0,0);
            MobileSender sender = new MobileSender(userName);
            // This fragment is the listener, so the reply arrives in success or error below.
            new ServiceGenerator(getMainActivity()).getBookingUnpaid(sender, new ResponseCallback<BookingResponse>(this));
        }
        else
            loadTickets();
    }

    private void loadTickets() throws BaseException {
        PendingTicketService pendingTicketService = new PendingTicketService();
        pendingTickets = pendingTicketService.getAll();
        // An empty list shows the empty-state layout, whose button opens BuyTicketFragment through
        // showFragment; a non-empty list is sorted by PendingTicket's natural order.
        if(pendingTickets.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(BuyTicketFragment.class, MyBoardingCardFragment.class, true, null);
                }
            });
        }
        else Collections.sort(pendingTickets);
        // The adapter is set even for an empty list, replacing any earlier adapter with one over
        // the new list.
        listAdapter = new UnpaidTicketAdapter(pendingTickets, getMainActivity());
        recyclerView.setAdapter(listAdapter);
        // Closes the dialog opened in loadData; this runs on the offline path too, where none was
        // opened.
        AppUtils.dismissProgressDialog();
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
        // The MainActivity toolbar is also set by other fragments, so the title and hidden cart
        // are applied again each time this fragment is shown.
        if (!hidden) {
            getMainActivity().setToolbarTitle(getStringRes(R.string.txt_title_my_ticket_unpair));
            getMainActivity().setTicketCartVisible(false);
            AppUtils.hideKeyboard(getMainActivity());

            if (!AppUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // layoutManager is null until initViews has run; after that, each resume scrolls the list
        // back to the first ticket.
        if(layoutManager!=null){
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void success(Object data, Response httpResponse) throws BaseException {
        handleBookingResponse((BookingResponse) data, httpResponse);
    }

    public void handleBookingResponse(BookingResponse bookingResponse, Response response) throws BaseException {
        PendingTicketService pendingTicketService = new PendingTicketService();
        // deleteAll runs before createListEntity, so the stored pending tickets are replaced
        // rather than added to. loadTickets then reads the stored copy back, so success and error
        // both display from the same source.
        pendingTicketService.deleteAll(null);
        ArrayList<PendingTicket> tickets = bookingResponse.getListBookingUnpaid();
        pendingTicketService.createListEntity(tickets);
        loadTickets();


    }

    @Override
    public void error(String message) throws BaseException {
        // On a failed request the tickets stored by an earlier success are shown, and loadTickets
        // closes the progress dialog.
        loadTickets();
    }
}
