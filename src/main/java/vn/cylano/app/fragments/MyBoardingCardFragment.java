/*
 * Lists the user's booked tickets for one tab, chosen by the going flag from the fragment
 * arguments. loadData reads the phone and social id from preferences and, when online, fetches the
 * bookings and saves them locally under that phone. Success, a non-200 status, an error and
 * offline all end in showTickets, which always reads from local storage. showTickets builds key
 * strings from the stored tickets and sorts them by date for the list. Tapping a row opens the
 * detail screen with that row's key.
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

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.TicketService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.MobileSender;
import vn.cylano.app.service.response.GroupBookingTicketResponse;
import vn.cylano.app.service.response.MyBookingTicketResponse;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.BookingTicketAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class MyBoardingCardFragment extends BaseFragment {
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private boolean going;
    private Button bookButton;

    /**
     * The flag is stored in the arguments, and loadData reads it back with true as the default.
     */
    public static MyBoardingCardFragment newInstance(boolean isGoing) {
        MyBoardingCardFragment fragment = new MyBoardingCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGoing", isGoing);
        fragment.setArguments(args);
        return fragment;
    }

    public MyBoardingCardFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_boarding_card;
    }

    public void setGoing(boolean isGoing) {
        this.going = isGoing;
    }

    @Override
    protected void initViews() throws BaseException {
        emptyText = (TextView) findViewInRoot(R.id.txt_non_ticket);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.layout_non_ticket);

        recyclerView = (RecyclerView) findViewInRoot(R.id.my_recycler_view);
        // The layout manager is given the application context, not the activity.
        layoutManager = new LinearLayoutManager(getMainActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        bookButton = (Button) findViewInRoot(R.id.btn_booking_ticket);
    }

    @Override
    protected void loadData() throws BaseException {
        // The going flag is refreshed from the arguments on every load, so sortTickets and the
        // grouping both use it.
        setGoing(getArguments().getBoolean("isGoing", true));

        PreferenceHelper prefs = PreferenceHelper.getInstance();
        final String mobile = prefs.getString("USER_PHONE", "");
        final String socialId = prefs.getString("USER_SOCIAL_ID", "");


        if (AppUtils.isNetworkAvailable(getContext())) {
            AppUtils.showProgressDialog(getActivity(), 0, 0);
            MobileSender mobileSender = new MobileSender(mobile, socialId);
            new ServiceGenerator(getMainActivity()).getMyBookingTickets(mobileSender, new ResponseCallback<>(new RequestCallbackListener() {
                @Override
                public void success(Object data, Response response) throws BaseException {
                    handleBookingResponse((MyBookingTicketResponse) data, response);
                }

                // Only status 200 stores the returned tickets; any other status just logs it and
                // shows what is already stored for this phone.
                public void handleBookingResponse(MyBookingTicketResponse data, Response response) throws BaseException {
                    AppUtils.logResponseError(response);
                    int status = response.getStatus();
                    if (status == 200) {
                        // luu du lieu vao database //
                        new TicketService().createTicketsByMobile(data.getTickets(), mobile);
                        showTickets(mobile);
                    } else {
                        Logger.logInfo("Port false " + status);
                        showTickets(mobile);
                    }
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void error(String error) throws BaseException {
                    // A failed request falls back to the locally stored tickets.
                    showTickets(mobile);
                    AppUtils.dismissProgressDialog();
                }
            }));
        } else {
            showTickets(mobile);
        }
    }

    public void showTickets(String mobile) throws BaseException {
        TicketService ticketService = new TicketService();
        ArrayList<Ticket> myTickets = ticketService.getTicketsByMobile(mobile);
        GroupBookingTicketResponse groupBookingTicketResponse = new GroupBookingTicketResponse();
        // The grouping gets the going flag and produces the key strings that the adapter and
        // sortTickets work on.
        groupBookingTicketResponse.setGroupBooking(myTickets, going);
        ArrayList<String> keyQuery = groupBookingTicketResponse.getGroupBooking();

        keyQuery = sortTickets(keyQuery);
        // When there are no keys, the empty-state layout is shown and its button opens ticket
        // purchase; the adapter is still set with the empty list.
        if (keyQuery.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getStringRes(R.string.txt_mesage_non_my_booking_ticket));
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(BuyTicketFragment.class, MyBoardingCardFragment.class, true, null);
                }
            });
        }

        adapter = new BookingTicketAdapter(keyQuery);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's key is read from its hidden tv_tmp_key text, not looked up by
                // position.
                TextView keyView = (TextView) view.findViewById(R.id.tv_tmp_key);
                String key = keyView.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("keyQuery", key);
                showFragment(TicketDetailFragment2.class, MyBoardingCardFragment.class, true, bundle);

            }
        }));
    }


    /**
     * Sắp xếp danh sách vé tàu mua
     *
     * @param keyQuery Danh sách mã ticket
     * @return danh sách mã ticket đã sắp xếp
     */
    public ArrayList<String> sortTickets(ArrayList<String> keyQuery) {
        // Sorts in place by comparing each pair (i, j) with j > i and swapping when they are out
        // of order. The date is the fourth comma-separated field of each key, so every key needs
        // at least four fields. When going is true, the earliest date ends up first; for example,
        // dates 10 then 5 swap to 5, 10. Otherwise the latest date ends up first. Equal dates are
        // swapped when going is true and left alone otherwise.
        for (int i = 0; i < keyQuery.size(); i++) {
            for (int j = i + 1; j < keyQuery.size(); j++) {
                String dateI = keyQuery.get(i).split(",")[3];
                String dateJ = keyQuery.get(j).split(",")[3];
                try {
                    if (going) {
                        if (!AppUtils.isBeforeDate(dateI, dateJ)) {
                            String t = keyQuery.get(i);
                            keyQuery.set(i, keyQuery.get(j));
                            keyQuery.set(j, t);
                        }
                    } else {
                        if (AppUtils.isBeforeDate(dateI, dateJ)) {
                            String t = keyQuery.get(i);
                            keyQuery.set(i, keyQuery.get(j));
                            keyQuery.set(j, t);
                        }

                    }


                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }

        }
        return keyQuery;
    }
}
