/*
 * Lists the seats of one wagon of a chosen train and lets the user hold a seat as a ticket in the
 * local cart, or release it. newInstance packs way, ids, train, search and date into the
 * arguments; initViews reads them back, and loadData sets the title, adapter and listeners and
 * starts loadSeats, which refills the shared seats list from the seat-by-wagon service. A seat tap
 * goes through onSeatSelected, which either sends a hold request, whose status handleHoldResult
 * passes to updateTicketState, or releases a held seat. updateTicketState writes or deletes the
 * cart row and keeps the per-way and total counters and heldTicketIds in AppState in step, and
 * refreshHoldState rebuilds each seat's holding flag from heldTicketIds on every resume.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.models.entities.SeatEntity;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.SeatByWagon;
import vn.cylano.app.service.request.sender.SeatSearching;
import vn.cylano.app.service.response.CommonResponse;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.service.response.SeatByWagonResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;
import vn.cylano.app.views.adapters.SeatAdapter;

public class SeatSelectFragment2 extends BaseFragment implements SeatAdapter.SeatSelectListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView seatList;
    private SeatAdapter adapter;
    /**
     * Backs the adapter for the fragment's whole life. loadSeats clears and refills it, while
     * onSeatSelected, refreshHoldState and showSeatError change the holding flag of its entries in
     * place.
     */
    private ArrayList<SeatEntity> seats = new ArrayList<>();
    private int trainId;
    private int wagonId;
    private SeatSearching seatSearch;
    private SearchingTrain train;
    private LinearLayout noTicketLayout;
    private TextView errorMessage;
    /**
     * Replaced from AppState in loadData, then sent in both the seat-by-wagon request and every
     * hold or cancel request.
     */
    private String bookingCode = "";
    private Activity activity;
    private Date date;
    /**
     * Set in loadData from date as "dd/MM", and reused by onHiddenChanged and onResume so they can
     * rebuild the same toolbar title.
     */
    private String dateText;
    /**
     * Picks the counter a hold is charged to. onSeatSelected checks way 0 against the outbound
     * count and way 1 against the return count, while updateTicketState books any value other than
     * 0 as a return.
     */
    private int way = 0;
    private TicketCartService cartStore;
    private StationService stationStore;
    private Button mapButton;
    private RelativeLayout mapLayout;

    /**
     * way and the ids go into the arguments too, so a fragment the system recreates from them
     * reads the same values in initViews.
     */
    public static SeatSelectFragment2 newInstance(int way, int trainId, int wagonId, SeatSearching seatSearch, SearchingTrain train, Date date) {
        Bundle args = new Bundle();
        args.putInt("train_id", trainId);
        args.putInt("wagon_id", wagonId);
        args.putInt("find_way", way);
        args.putSerializable("find_train", train);
        args.putSerializable("find_seat", seatSearch);
        args.putSerializable("find_date", date);

        SeatSelectFragment2 fragment = new SeatSelectFragment2();
        // The same values are also set straight on the fields, but initViews reads them from the
        // arguments again and overwrites them.
        fragment.way = way;
        fragment.trainId = trainId;
        fragment.wagonId = wagonId;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_seat;
    }

    @Override
    protected void initViews() throws BaseException {
        if (getArguments() == null) {
            onReady();
        }

        activity = getActivity();
        seatList = (ListView) findViewInRoot(R.id.lv_list_seat);
        refreshLayout = (SwipeRefreshLayout) findViewInRoot(R.id.srl_list_seat);
        noTicketLayout = (LinearLayout) findViewInRoot(R.id.ll_no_ticket);
        errorMessage = (TextView) findViewInRoot(R.id.tv_message_error);
        // The argument keys must match the ones written in newInstance. The train, search and date
        // come back as deserialized objects.
        seatSearch = (SeatSearching) getArguments().getSerializable("find_seat");
        train = (SearchingTrain) getArguments().getSerializable("find_train");
        way = getArguments().getInt("find_way");
        Logger.logDebug("mWay " + way);
        trainId = getArguments().getInt("train_id");
        wagonId = getArguments().getInt("wagon_id");
        date = (Date) getArguments().getSerializable("find_date");
        mapButton = (Button) findViewInRoot(R.id.bt_seat_map);
        mapLayout = (RelativeLayout) findViewInRoot(R.id.rl_show_seat_map);

        // Both stores are created here, so initViews must run before loadData or onSeatSelected
        // use them.
        cartStore = new TicketCartService();
        stationStore = new StationService();
    }

    @Override
    protected void loadData() throws BaseException {
        dateText = AppUtils.formatDateWithTimeZoneOffset(date, "dd/MM");
        // title_select_sit takes the train code and dateText as its two format arguments, and the
        // result is upper-cased.
        String title = getString(R.string.title_select_sit, train.getTrainCode(), dateText).toUpperCase();
        // The title is kept per way in AppState.INSTANCE.wayTitles.
        AppState.INSTANCE.wayTitles.put(way, title);
        ((MainActivity) activity).setToolbarTitle(title);

        bookingCode = AppState.INSTANCE.getBookingCode();
        // The adapter is rebuilt on the same seats list, so entries kept from an earlier view show
        // up at once. This fragment is the adapter's selection listener.
        adapter = new SeatAdapter(activity, seats);
        adapter.setSeatListener(this);
        seatList.setAdapter(adapter);
        // The dialog is dismissed by loadSeats when it finishes, or by refreshHoldState on resume
        // when seats already holds entries.
        AppUtils.showProgressDialog(activity, 0, 0);

        noTicketLayout.setVisibility(View.GONE);

        ((MainActivity) activity).setTicketCartVisible(true);
        ((MainActivity) activity).setNavigationBlocked(true);

        // seats is a field, so it only starts out empty on first use. Posting to refreshLayout
        // runs loadSeats on the UI thread after loadData has returned and the views are laid out.
        if (seats.isEmpty()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    SeatSelectFragment2.this.loadSeats();
                }
            });
        }

        // A swipe reloads the whole wagon. loadSeats posts setRefreshing(false) back through its
        // callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSeats();
                    }
                });
            }
        });
        seatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only when the list is scrolled to the top
                if (firstVisibleItem == 0) refreshLayout.setEnabled(true);
                else refreshLayout.setEnabled(false);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first seat is passed on. mapLayout is hidden whenever a load returns no
                // seats or fails.
                openSeatMap(seats.get(0));
            }
        });
    }

    @Override
    public void onSeatSelected(final SeatEntity seat) {
        // Seat taps are ignored while AppState.INSTANCE.cartOpen is set.
        if (AppState.INSTANCE.cartOpen) {
            return;
        }
        // When offline, nothing changes. Notifying the adapter redraws the tapped row in its
        // unchanged state.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showTitledMessageDialog(activity,
                    activity.getString(R.string.app_name), activity.getString(R.string.lost_connect));
            adapter.notifyDataSetChanged();
        } else {

            // Built for both branches: the hold request and the cancel request name the seat by
            // the same train, ticket, coach and seat ids and the same booking code and way.
            final HoldingTicket holdingTicket = new HoldingTicket(train.getDate(), seat.getSearchingSeat().getTicketId(), bookingCode, way,
                    train.getId(), seat.getSearchingSeat().getPhysicalToaId(), seat.getSearchingSeat().getId(), train.getPhysicalTrainId());

            // A seat not marked as held is held; a held seat is released in the else branch below.
            if (!seat.isHolding()) {
                // The limit of 8 applies whichever way is selected. The next two checks cap each
                // way at 4: way 0 is checked against getOutboundCount and way 1 against
                // getReturnCount.
                if (AppState.INSTANCE.getTotalCount() >= 8) {
                    AppUtils.showToast(activity, R.string.max_ticket);
                    adapter.notifyDataSetChanged();
                } else if (way == 0 && AppState.INSTANCE.getOutboundCount() >= 4) {
                    AppUtils.showToast(activity, R.string.max_ticket);
                    adapter.notifyDataSetChanged();
                } else if (way == 1 && AppState.INSTANCE.getReturnCount() >= 4) {
                    AppUtils.showToast(activity, R.string.max_ticket);
                    adapter.notifyDataSetChanged();
                } else if (seat.getSearchingSeat().getTicketPrice() == 0) {
                    AppUtils.showToast(activity, R.string.update_price_message);
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showProgressDialog(activity, 0, 0);
                    ((MainActivity) activity).setNavigationBlocked(true);
                    // On success, the response status and hold duration go to handleHoldResult
                    // with success set to true.
                    new ServiceGenerator(getMainActivity()).getHoldTicket(holdingTicket, new ResponseCallback<>(new RequestCallbackListener<HoldTicketResponse>() {
                        @Override
                        public void success(HoldTicketResponse holdResponse, Response response) throws BaseException {
                            handleHoldResponse(holdResponse, response);
                        }

                        public void handleHoldResponse(HoldTicketResponse holdResponse, Response response) throws BaseException {
                            handleHoldResult(holdResponse.getStatus(), true,
                                    holdResponse.getDuration(), seat, holdingTicket);
                        }

                        @Override
                        public void error(String message) throws BaseException {
                            // On a failed request, the seat is marked free again and the
                            // navigation block and dialog are cleared before the server's message
                            // is shown.
                            seat.setIsHolding(false);
                            AppUtils.dismissProgressDialog();
                            ((MainActivity) activity).setNavigationBlocked(false);
                            adapter.notifyDataSetChanged();
                            AppUtils.showTitledMessageDialog(activity, activity.getString(R.string.app_name), message);
                        }
                    }));
                }
            } else {
                AppUtils.showProgressDialog(activity, 0, 0);
                ((MainActivity) activity).setNavigationBlocked(true);
                try {
                    // Looks up the cart row by the ticket id as a string, the same form
                    // updateTicketState stores it in.
                    TicketCart ticketCart = cartStore.getTicketCartById(String.valueOf(seat.getSearchingSeat().getTicketId()));
                    // With no cart row, the release stays local and no cancel request is sent.
                    if (ticketCart == null) {
                        updateTicketState(false, 0, seat, holdingTicket);
                    } else {
                        // A hold whose booking time plus duration has passed, as judged by
                        // AppUtils.isExpired, is also released locally without a cancel request.
                        if (AppUtils.isExpired(ticketCart.getBookingTime(), ticketCart.getDuration())) {
                            updateTicketState(false, 0, seat, holdingTicket);
                        } else {
                            new ServiceGenerator(getMainActivity()).cancelTicket(holdingTicket, new ResponseCallback<>(new RequestCallbackListener<CommonResponse>() {
                                @Override
                                public void success(CommonResponse cancelResponse, Response response) throws BaseException {
                                    handleCancelResponse(cancelResponse, response);
                                }

                                public void handleCancelResponse(CommonResponse cancelResponse, Response response) throws BaseException {
                                    // A successful cancel deletes the cart row and lowers the
                                    // counters via updateTicketState with holding false.
                                    updateTicketState(false, 0, seat, holdingTicket);
                                }

                                @Override
                                public void error(String message) throws BaseException {
                                    // A failed cancel keeps the seat marked as held, because
                                    // showSeatError sets the flag to true.
                                    showSeatError(seat, message);
                                }
                            }));
                        }
                    }
                } catch (BaseException e) {
                    // A cart lookup that throws is reported as a cancel failure, and the seat
                    // stays marked as held.
                    showSeatErrorRes(seat, R.string.cancel_booked_error);
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reuses the newInstance key names, but with other value types: find_seat holds the
     * SearchingSeat, find_train only the train code, and find_way the way boxed as a serializable
     * Integer.
     */
    public void openSeatMap(SeatEntity seat) {
        Bundle args = new Bundle();
        args.putSerializable("find_seat", seat.getSearchingSeat());
        args.putSerializable("find_train", train.getTrainCode());
        args.putSerializable("find_date", date);
        args.putSerializable("find_way", way);
        // Opens ReviewMapSeatFragment. The true flag and this class are passed to showFragment
        // along with the arguments.
        showFragment(ReviewMapSeatFragment.class, SeatSelectFragment2.class, true, args);
    }

    private void loadSeats() {
        AppUtils.showProgressDialog(activity, 0, 0);
        // The list is emptied before the request is made, and the adapter is told at once.
        seats.clear();
        adapter.notifyDataSetChanged();

        // Offline, no request is made. The list and map button are hidden and lost_connect is
        // shown in the error area.
        if (NetworkUtils.hasActiveConnection(activity)) {
            noTicketLayout.setVisibility(View.GONE);
            // Asks for the seats of wagonId on trainId under the current booking code.
            SeatByWagon seatRequest = new SeatByWagon(trainId, null, wagonId, bookingCode);
            new ServiceGenerator(getMainActivity()).getSeatByWagon(seatRequest, new ResponseCallback<SeatByWagonResponse>(
                    new RequestCallbackListener<SeatByWagonResponse>() {
                        @Override
                        public void success(SeatByWagonResponse seatByWagonResponse, Response response) throws BaseException {
                            handleSeatsResponse(seatByWagonResponse, response);
                        }

                        // The seats are added and the adapter notified before the isAdded check,
                        // so the list data is updated even when the fragment is no longer
                        // attached. Only the view changes below are guarded.
                        public void handleSeatsResponse(SeatByWagonResponse seatsResponse, Response response) throws BaseException {
                            ((MainActivity) activity).setNavigationBlocked(false);
                            AppUtils.logResponseError(response);
                            Logger.logDebug("wagon id " + wagonId + " ~~~ " + seatsResponse.getChoChinhs().size()
                                    + " ~~~ " + seatsResponse.getChoPhus().size());
                            // Main seats from getChoChinhs are listed before those from
                            // getChoPhus. Every seat starts as not held; refreshHoldState is what
                            // sets the flags from heldTicketIds.
                            for (SearchingSeat searchingSeat : seatsResponse.getChoChinhs()) {
                                SeatEntity seat = new SeatEntity();
                                seat.setIsHolding(false);
                                seat.setSearchingSeat(searchingSeat);
                                seats.add(seat);
                            }

                            for (SearchingSeat searchingSeat : seatsResponse.getChoPhus()) {
                                SeatEntity seat = new SeatEntity();
                                seat.setIsHolding(false);
                                seat.setSearchingSeat(searchingSeat);
                                seats.add(seat);
                            }

                            adapter.notifyDataSetChanged();
                            if (SeatSelectFragment2.this.isAdded()) {
                                // Because seats was cleared before the request, this count equals
                                // seats.size() here. Zero hides the list and the map button and
                                // shows the no-ticket message.
                                int seatCount = seatsResponse.getChoChinhs().size() + seatsResponse.getChoPhus().size();
                                if (seatCount == 0) {
                                    noTicketLayout.setVisibility(View.VISIBLE);
                                    seatList.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.GONE);
                                    errorMessage.setText(getString(R.string.select_sit_no_have_ticket));

                                } else {
                                    seatList.setVisibility(View.VISIBLE);
                                    noTicketLayout.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.VISIBLE);
                                    errorMessage.setText(getString(R.string.select_sit_no_have_ticket));

                                }
                                refreshLayout.setRefreshing(false);
                                AppUtils.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void error(String message) throws BaseException {
                            // The dialog and navigation block are cleared in every case, but the
                            // views are touched only while the fragment is attached.
                            AppUtils.dismissProgressDialog();
                            ((MainActivity) activity).setNavigationBlocked(false);
                            if (SeatSelectFragment2.this.isAdded()) {
                                refreshLayout.setRefreshing(false);
                                noTicketLayout.setVisibility(View.VISIBLE);
                                errorMessage.setText(message);
                                seatList.setVisibility(View.GONE);
                                mapLayout.setVisibility(View.GONE);

                            }
                        }
                    }));
        } else {
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
            if (SeatSelectFragment2.this.isAdded()) {
                refreshLayout.setRefreshing(false);
                noTicketLayout.setVisibility(View.VISIBLE);
                errorMessage.setText(getString(R.string.lost_connect));
                seatList.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a full TicketCart from the train and the seat on every call, including releases,
     * because the delete and the lookup below both go by this object's ticket id. holding true
     * stores a hold of the given duration; false removes the row.
     */
    private void updateTicketState(boolean holding, int duration, SeatEntity entity, HoldingTicket ticket)
            throws BaseException {
        String message = "";

        SearchingSeat searchingSeat = entity.getSearchingSeat();
        String priceText = String.valueOf(searchingSeat.getTicketPrice());
        TicketCart ticketCart = new TicketCart();
        ticketCart.setTicketId(String.valueOf(searchingSeat.getTicketId()));
        // Station names are found through stationStore by the train's start and destination
        // station codes.
        ticketCart.setStartStation(stationStore.getStationByGaId(train.getStartStaCode()).getStaName());
        ticketCart.setDestStation(stationStore.getStationByGaId(train.getDestinationStaCode()).getStaName());
        ticketCart.setMaGaDi(train.getStartStaCode());
        ticketCart.setMaGaDen(train.getDestinationStaCode());
        ticketCart.setTrainCode(train.getTrainCode());
        ticketCart.setTrainStart(train.getStartDate());
        ticketCart.setNgayXP(train.getXPDate());
        ticketCart.setGioDi(train.getStartTime());
        ticketCart.setTicketCoach(searchingSeat.getToaNum());
        ticketCart.setToaXe(searchingSeat.getToaName());
        ticketCart.setTicketSeat(searchingSeat.getChoNum());
        ticketCart.setPrice(priceText);
        ticketCart.setSeatType(AppUtils.getSeatName(searchingSeat.getSitType().toString()));
        ticketCart.setLoaiCho(searchingSeat.getSitType());
        // The kilometre values arrive as strings and are parsed to int here.
        ticketCart.setStartStationKM(Integer.parseInt(train.getStartStaKM()));
        ticketCart.setDestStationKM(Integer.parseInt(train.getDestinationStaKM()));
        ticketCart.setDay(train.getDate());
        ticketCart.setPurchase(priceText);
        ticketCart.setPhysSeatCategoryID(ticket.getPhysicalSeatId());
        ticketCart.setPhysCoachCategoryID(ticket.getPhysicalCoachId());
        ticketCart.setPhysTrainCategoryID(ticket.getPhysicalTrainId());
        ticketCart.setTrainCategoryID(ticket.getTrainId());
        ticketCart.setSeatClassCategoryID(searchingSeat.getTypeSitID());
        // Stamps the booking time as now. Together with duration, it is what AppUtils.isExpired
        // later checks in onSeatSelected. Releases pass a duration of 0.
        ticketCart.setBookingTime(System.currentTimeMillis());
        ticketCart.setBookingCode(ticket.getBookingCode());
        ticketCart.setDuration(duration);
        ticketCart.setWay(way);
        Logger.logDebug("mWay -> " + way);
        if (holding) {
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
            // A result of 0 from createEntity counts as a failed store; any other value counts as
            // stored.
            if (cartStore.createEntity(ticketCart) != 0) {
                // A ticket id already in AppState.INSTANCE.heldTicketIds is not counted again, so
                // holding the same ticket twice leaves the counters and badge unchanged. The
                // release branch below mirrors this and decrements only when the id is present.
                if (!AppState.INSTANCE.heldTicketIds.contains(ticketCart.getTicketId())) {
                    // Example: with outbound 2 and total 3, a way 0 hold gives outbound 3 and
                    // total 4, and the badge shows 4.
                    if (way == 0) {
                        AppState.INSTANCE.setOutboundCount(AppState.INSTANCE.getOutboundCount() + 1);
                        AppState.INSTANCE.setTotalCount(AppState.INSTANCE.getTotalCount() + 1);
                        ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
                    } else {
                        AppState.INSTANCE.setReturnCount(AppState.INSTANCE.getReturnCount() + 1);
                        AppState.INSTANCE.setTotalCount(AppState.INSTANCE.getTotalCount() + 1);
                        ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
                    }
                    AppState.INSTANCE.heldTicketIds.add(ticketCart.getTicketId());
                }

                message = activity.getResources().getString(R.string.show_result_status_book_seat_success_content);
                entity.setIsHolding(true);
                adapter.notifyDataSetChanged();
            } else {
                // When storing fails, the seat's flag stays unchanged. The early return skips the
                // success toast at the end.
                adapter.notifyDataSetChanged();
                Toast.makeText(activity, R.string.booked_error, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // With no cart row for this ticket, nothing is deleted and message stays empty. Only
            // the list is redrawn, and the dialog and navigation block are cleared below.
            if (cartStore.getTicketCartById(ticketCart.getTicketId()) != null) {
                if (cartStore.deleteEntity(ticketCart)) {
                    // The decrement uses this fragment's way, not the way stored in the deleted
                    // row.
                    if (AppState.INSTANCE.heldTicketIds.contains(ticketCart.getTicketId())) {
                        if (way == 0) {
                            AppState.INSTANCE.setOutboundCount(AppState.INSTANCE.getOutboundCount() - 1);
                            AppState.INSTANCE.setTotalCount(AppState.INSTANCE.getTotalCount() - 1);
                            ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
                        } else {
                            AppState.INSTANCE.setReturnCount(AppState.INSTANCE.getReturnCount() - 1);
                            AppState.INSTANCE.setTotalCount(AppState.INSTANCE.getTotalCount() - 1);
                            ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
                        }
                        AppState.INSTANCE.heldTicketIds.remove(ticketCart.getTicketId());
                    }
                } else {
                    // A failed delete keeps the counters and flag as they were. The early return
                    // skips the success toast.
                    Toast.makeText(activity, R.string.cancel_booked_error, Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    return;
                }

                message = activity.getResources().getString(R.string.show_result_status_cancel_seat_success_content);
                entity.setIsHolding(false);
            }
            adapter.notifyDataSetChanged();
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
        }

        // Reached with a message only after a successful hold or release, which then gets its
        // success toast.
        if (!TextUtils.isEmpty(message)) {
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
            adapter.notifyDataSetChanged();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a hold response status into an outcome. Status 1 stores the hold, and 2, 3 and 4 pick
     * the sold, locked and over-number messages. Any other value, 0 or negative included, gets the
     * generic hold error.
     */
    private void handleHoldResult(int status, boolean success,
                                  int duration, SeatEntity entity, HoldingTicket ticket) throws BaseException {
        String message;

        switch (status) {
            case 1:
                // The return skips the toast below, because updateTicketState shows its own
                // message.
                updateTicketState(success, duration, entity, ticket);
                return;
            case 2:
                message = activity.getResources().getString(R.string.show_result_status_book_seat_error_sold);
                break;
            case 3:
                message = activity.getResources().getString(R.string.show_result_status_book_seat_error_locked);
                break;
            case 4:
                message = activity.getResources().getString(R.string.show_result_status_book_seat_error_over_number);
                break;
            default:
                message = activity.getResources().getString(R.string.show_result_status_book_seat_error_content);
                break;
        }

        AppUtils.dismissProgressDialog();
        ((MainActivity) activity).setNavigationBlocked(false);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // After a refused hold, the seat's flag is left as it was and the row is only redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it restores its own title and the current badge total.
        // The null checks skip this before initViews and loadData have set activity and train.
        if (!hidden && activity != null && train != null) {
            ((MainActivity) activity).setToolbarTitle(getString(R.string.title_select_sit, train.getTrainCode(), dateText).toUpperCase());
            ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            ((MainActivity) activity).setToolbarTitle(getString(R.string.title_select_sit, train.getTrainCode(), dateText).toUpperCase());
            ((MainActivity) activity).updateCartBadge(AppState.INSTANCE.getTotalCount());
            ((MainActivity) activity).setNavigationBlocked(false);
        }
        // heldTicketIds is shared app state, so the holding flags are recomputed from it on every
        // resume.
        refreshHoldState();
    }

    /**
     * Does nothing before the first load fills seats or before loadData creates the adapter. It
     * also dismisses the progress dialog that loadData showed when no reload was needed.
     */
    public void refreshHoldState() {
        if (!seats.isEmpty() && adapter != null) {
            AppUtils.dismissProgressDialog();

            // An empty set clears every flag without looking up each ticket id.
            if (AppState.INSTANCE.heldTicketIds.size() == 0) {
                for (SeatEntity entity : seats) {
                    entity.setIsHolding(false);
                }
            } else {
                for (SeatEntity entity : seats) {
                    // heldTicketIds holds ticket ids as strings, because the cart row stores
                    // String.valueOf of the id. The numeric id is converted the same way before
                    // the lookup, so a ticket id of 1234 matches only the entry "1234".
                    if (AppState.INSTANCE.heldTicketIds.contains(String.valueOf(entity.getSearchingSeat().getTicketId()))) {
                        entity.setIsHolding(true);
                    } else {
                        entity.setIsHolding(false);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the seat as held again, so after a failed release the row keeps showing the hold the
     * cart still has.
     */
    public void showSeatError(SeatEntity entity, String message) {
        AppUtils.showTitledMessageDialog(activity, activity.getString(R.string.app_name), message);
        entity.setIsHolding(true);
        AppUtils.dismissProgressDialog();
        ((MainActivity) activity).setNavigationBlocked(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolves the string resource and shows it through showSeatError.
     */
    public void showSeatErrorRes(SeatEntity entity, int resId) {
        showSeatError(entity, getString(resId));
    }

    /**
     * Posting to refreshLayout runs the check on the UI thread. Before initViews sets
     * refreshLayout, nothing is checked. A BaseException from the check is only printed.
     */
    protected void checkConnection() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        ensureConnected();
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void ensureConnected() throws BaseException {
        // Acts only when there is no network. In that case the list is swapped for lost_connect;
        // otherwise the views are left alone.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showErrorOrList(true, R.string.lost_connect);
        }
    }

    /**
     * show true hides the list and shows the message text; false shows the list again and hides
     * the message. Either way, refreshing stops and the navigation block and dialog are cleared,
     * but only while the fragment is attached.
     */
    private void showErrorOrList(boolean show, int message) {
        if (isAdded()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (show) {
                seatList.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(getString(message));
            } else {
                seatList.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            }
            ((MainActivity) activity).setNavigationBlocked(false);
            AppUtils.dismissProgressDialog();
        }
    }

}
