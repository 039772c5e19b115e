/*
 * Displays the ticket cart as an expandable list with an outbound group and, when the "find_way"
 * preference is set, a return group, plus a footer holding the total, buyer info, terms and
 * order/cancel controls. buildGroups loads the stored carts, picks a default promotion for each
 * and splits them into goCarts and backCarts; a way with no tickets gets a placeholder row whose
 * full name is the app name, and later checks detect placeholders by that name. Adapter callbacks
 * delete, re-hold and price tickets, and copy outbound passenger details onto return tickets.
 * These paths share the cart lists, ticketPrices and the AppState counters and ticket id sets.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.entities.TicketCartError;
import vn.cylano.app.models.entities.TicketCartGroup;
import vn.cylano.app.models.service.PassengerTypeService;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.service.response.CommonResponse;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.TicketCartAdapter2;

/**
 * Shows the ticket cart, grouped by way, in an ExpandableListView.
 */
public class TicketCartFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener,
		TicketCartAdapter2.TicketCartListener {

    /**
     * Loads, updates and deletes the stored carts; every cart change made here is persisted
     * through it.
     */
    private TicketCartService ticketCartDao;
    private ExpandableListView cartListView;
    /**
     * Cart rows as loaded by buildGroups, with no placeholders; the order button validates this
     * list and the cancel button deletes it.
     */
    private ArrayList<TicketCart> ticketCarts;
    private FragmentManager fragmentManager;
	/**
	 * Each dialog field is non-null only while its confirm dialog is open, which stops a second
	 * one from opening; every dialog exit sets it back to null.
	 */
	private AlertDialog deleteDialog, infoDialog;
    /**
     * Begun once in setupView and reused by the terms link and onBuyerInfoClick, unlike onClick,
     * which begins a new transaction for each click.
     */
    private FragmentTransaction fragmentTransaction;
    private Activity activity;
    private TicketCartAdapter2 cartAdapter;
    private ArrayList<TicketCartGroup> groups;
    private TextView finalCostView;
    private PreferenceHelper preferences;
    private CheckBox termCheckBox;

    /**
     * Outbound (way 0) and return (any other way) carts; buildGroups hands these same list objects
     * to the groups, so the placeholder it adds to an empty list is also in the group.
     */
    private ArrayList<TicketCart> goCarts = new ArrayList<>();
    private ArrayList<TicketCart> backCarts = new ArrayList<>();
    /**
     * Price per ticket id as reported by onTicketPurchased; updateTotal sums it, so a repeated
     * report for the same id replaces the old price instead of adding to it.
     */
    private HashMap<String, Double> ticketPrices = new HashMap<>();
    /**
     * Lives on the fragment instead of the view, so the checkbox state comes back when the view is
     * rebuilt while this instance still exists.
     */
    private boolean termAccepted;
    private ArrayList<PassengerType> passengerTypes = new ArrayList<>();

    /**
     * Filled by buildErrors from the grouped cart queries when the order button is pressed, and
     * cleared before each such check.
     */
    private ArrayList<TicketCartError> goErrors = new ArrayList<>();
    private ArrayList<TicketCartError> backErrors = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params declared on the layout's root are not
		// applied; a BaseException from setupView is only printed, and the partly set up view is
		// still returned.
		View view = inflater.inflate(R.layout.fragment_list_ticket, null);
        try {
            setupView(view);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return view;
	}

	/**
	 * Implements the view with ExpandableListView.
	 *
	 * @param view - The root view of this fragment.
	 */
	protected void setupView(View view) throws BaseException {
        // Every field that later callbacks rely on is assigned here, so the adapter callbacks and
        // footer clicks assume setupView has run first.
        activity = getActivity();
		ticketCarts = new ArrayList<TicketCart>();
		groups = new ArrayList<TicketCartGroup>();

        final Bundle bundle = getArguments();
        // Promotions passed in by the caller; they are null when there are no arguments, and
        // buildGroups then keeps no promotions for carts that have none selected.
        ArrayList<CalcListKhuyenMai> calcListKhuyenMai = bundle != null ? bundle.<CalcListKhuyenMai>getParcelableArrayList(
                "calcListKhuyenMai") : null;

		((TicketCartActivity) activity).setToolbarTitle("");

        ticketCartDao = new TicketCartService();
        passengerTypes = new PassengerTypeService().getAll();
        preferences = PreferenceHelper.getInstance();

        // Get FragmentManager and implements FragmentTransaction
		fragmentManager = getFragmentManager();
		// This transaction is not committed here; the terms link or onBuyerInfoClick commits it
		// later.
		fragmentTransaction = fragmentManager.beginTransaction();

		cartListView = (ExpandableListView) view
				.findViewById(R.id.elv_ticket_cart);
		cartListView.setOnGroupClickListener(this);

        // Implements the Footer View
		View footer = activity.getLayoutInflater().inflate(
				R.layout.footer_ticket_cart, null);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		cartListView.addFooterView(footer);

        // Build groups for the ExpandableListView
        groups = buildGroups(calcListKhuyenMai);

		// Implements the ExpandableListView
		cartAdapter = new TicketCartAdapter2(activity, groups);
        cartAdapter.setListener(this);
		cartListView.setAdapter(cartAdapter);

		// Restore the previously selected child when both positions are set.
		if (AppState.INSTANCE.getCartGroupPosition() != 0 && AppState.INSTANCE.getCartChildPosition() != 0) {
			cartListView.setSelectedChild(AppState.INSTANCE.getCartGroupPosition(),
					AppState.INSTANCE.getCartChildPosition(), true);
		}

		// Get the total cost View.
		finalCostView = (TextView) footer
				.findViewById(R.id.tv_ticket_cart_final_cost);

		RelativeLayout payMethodBtn = (RelativeLayout) footer
				.findViewById(R.id.rl_ticket_cart_pay_method);
		RelativeLayout buyerInfoView = (RelativeLayout) footer
				.findViewById(R.id.rl_ticket_cart_buyer_info);

		Button cancelBtn = (Button) footer
				.findViewById(R.id.bt_ticket_cart_cancel);
		Button orderBtn = (Button) footer
				.findViewById(R.id.bt_ticket_cart_order);

        termCheckBox = (CheckBox) footer.findViewById(R.id.cb_ticket_cart_term);

        TextView termsView = (TextView) footer.findViewById(R.id.tv_ticket_cart_term);
        // The box is set before the listener is attached, so restoring the saved state does not
        // pass through onCheckedChanged.
        termCheckBox.setChecked(termAccepted);

		// Set click listeners on the footer controls
		payMethodBtn.setOnClickListener(TicketCartFragment.this);
		buyerInfoView.setOnClickListener(TicketCartFragment.this);
		cancelBtn.setOnClickListener(TicketCartFragment.this);
		orderBtn.setOnClickListener(TicketCartFragment.this);

        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                termAccepted = isChecked;
            }
        });

        // With no saved buyer phone the buyer row gets the highlight color; the order button
        // refuses to proceed in that same case.
        if (TextUtils.isEmpty(preferences.getString("BUYER_PHONE", ""))) {
			buyerInfoView.setBackgroundResource(R.color.ticket_cart_buyer_info);
        } else {
			buyerInfoView.setBackgroundResource(R.color.ticket_cart_header);
        }

        // Only characters 40 to 70 of the terms text open the policy page; the string must be at
        // least 70 characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString spanString = new SpannableString(
                getString(R.string.ticket_cart_term));
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                PolicyWebFragment policyFragment = new PolicyWebFragment();
                // Commits the transaction begun in setupView; commitAllowingStateLoss lets the
                // switch go through even after the activity has saved its state.
                fragmentTransaction.replace(R.id.fl_ticketCart, policyFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link color from the default drawing but removes its underline;
                // the transparent highlight color set below removes the press highlight as well.
                ds.setUnderlineText(false);
            }
        };

        spanString.setSpan(clickableSpan, 40, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(spanString);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
        // All groups start expanded, and onGroupClick consumes group clicks, so they stay
        // expanded.
        for (int i = 0; i < groups.size(); i++) {
            cartListView.expandGroup(i);
        }
    }

    /**
     * Build groups for ExpandableListView.
     *
     * @param calcListKhuyenMai promotions array list.
     * @return ArrayList TicketCartGroup.
     * @throws BaseException
     */
    private ArrayList<TicketCartGroup> buildGroups(ArrayList<CalcListKhuyenMai> calcListKhuyenMai) throws BaseException {
        // All three lists are cleared first so a rebuild does not keep earlier rows or
        // placeholders.
        goCarts.clear();
        backCarts.clear();
        groups.clear();

        ticketCarts = ticketCartDao.getSortedTicketCarts();

        // An index of -1 means no promotion is chosen: the caller's promotions whose ticket id
        // equals this cart's id, ignoring case, are gathered and the largest one is preselected.
        // For example, bundle entries with ticket ids 5, 7 and 5 and a cart id "5" give a list of
        // two, and the index points into that list of two, not into the bundle. A cart that
        // already has a choice instead keeps its own stored promotions.
        for (TicketCart ticketCart : ticketCarts) {
            int indexKMSelected = ticketCart.getIndexKMSelected();
            String ticketCalcListKhuyenMai = ticketCart.getCalcListKhuyenMai();
            List<CalcListKhuyenMai> availablePromotions = new ArrayList<>();
            if (indexKMSelected == -1) {
                if (calcListKhuyenMai != null && calcListKhuyenMai.size() > 0) {
                    for (int i = 0; i < calcListKhuyenMai.size(); i++) {
                        if (ticketCart.getTicketId().equalsIgnoreCase(String.valueOf(calcListKhuyenMai.get(i).getTicketid()))) {
                            availablePromotions.add(calcListKhuyenMai.get(i));
                        }
                    }
                }
                if (!availablePromotions.isEmpty()) {
                    indexKMSelected = AppUtils.indexOfMaxPromotion(availablePromotions);
                }
            } else {
                if (ticketCalcListKhuyenMai != null) {
                    availablePromotions.addAll(AppUtils.parseCalcPromotions(ticketCalcListKhuyenMai));
                }
            }
            // The stored promotion string is always rewritten, so a cart with no match or no
            // stored list ends up holding a serialized empty list, and the index saved with it
            // refers to that list.
            ticketCart.setCalcListKhuyenMai(AppUtils.serializePromotions(availablePromotions));
            // The chosen index is stored only for carts that already have a passenger name;
            // unnamed carts keep -1 until syncBackWayTickets or a later rebuild sets it.
            if (!TextUtils.isEmpty(ticketCart.getFullName())) {
                ticketCart.setIndexKMSelected(indexKMSelected);
            }

            if (ticketCart.getWay() == 0) {
                goCarts.add(ticketCart);
            } else {
                backCarts.add(ticketCart);
            }
        }

        // The outbound group is always present and never empty: a placeholder named with the app
        // name stands in for an empty way, and the order button and syncBackWayTickets look for
        // that name.
        TicketCartGroup group = new TicketCartGroup(getString(R.string.way_go));
        if (goCarts.size() > 0) {
            group.setListTicketCart(goCarts);
        } else {
            TicketCart placeholder = new TicketCart();
            placeholder.setFullName(getString(R.string.app_name));
            goCarts.add(placeholder);
            group.setListTicketCart(goCarts);
        }
        groups.add(group);

        // backCarts is filled whatever this flag says, but the return group and its placeholder
        // are added only for round trips.
        if (preferences.getBoolean("find_way", false)) {
            group = new TicketCartGroup(getString(R.string.way_back));
            if (backCarts.size() > 0) {
                group.setListTicketCart(backCarts);
            } else {
                TicketCart placeholder = new TicketCart();
                placeholder.setFullName(getString(R.string.app_name));
                backCarts.add(placeholder);
                group.setListTicketCart(backCarts);
            }

            groups.add(group);
        }

        return groups;
    }

    /**
     * Casting to int drops the fraction after summing, e.g. 150000.7 + 200000 shows as 350000
     * before formatting and the "đ" suffix; a ticket never reported through onTicketPurchased adds
     * nothing.
     */
    private void updateTotal() {
        double total = 0;
        for (String key : this.ticketPrices.keySet()) {
            total += ticketPrices.get(key);
        }

        this.finalCostView.setText(AppUtils.formatCurrency((int) total) + "đ");
    }

    @Override
    public void onBuyerInfoClick(TicketCart cart) {
        CustomerInfoFragment customerInfoFragment = new CustomerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ticket_cart", cart);
        customerInfoFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fl_ticketCart, customerInfoFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

	@Override
	public void onDeleteTicket(final TicketCart cart, final int groupIndex, final int childIndex) {
        // An expired hold with no open dialog is deleted only from local storage after
        // confirmation. Every other case takes the server branch, where an already open dialog
        // means nothing new is shown, although the offline message is still shown when there is no
        // network.
        if (cart != null) {
            String agreeLabel = getString(R.string.reset_password_agree_btn);
            String cancelLabel = getString(R.string.cancel);
            // Hold expired: delete locally only.
            if (AppUtils.isExpired(cart.getBookingTime(), cart.getDuration()) && deleteDialog == null) {
                try {
                    deleteDialog = AppUtils.showConfirmDialog(activity,
                            getString(R.string.app_name), getString(R.string.confirm_delete_ticket),
                            agreeLabel, cancelLabel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // After a successful delete the local state is undone in
                                        // order: the price leaves the total map, the AppState
                                        // counts drop, the row leaves its group by position, the
                                        // id leaves the held set, the dialog guard is cleared, the
                                        // cart leaves ticketCarts, and resetTotals refreshes the
                                        // list.
                                        if (ticketCartDao.deleteEntity(cart)) {
                                            ticketPrices.remove(cart.getTicketId());
                                            decrementCounts(cart.getWay());
                                            // Removes by the positions the adapter reported, so
                                            // the group's list must not have changed since the row
                                            // was tapped.
                                            groups.get(groupIndex).getChildItemList().remove(childIndex);
                                            AppState.INSTANCE.heldTicketIds.remove(cart.getTicketId());
                                            deleteDialog = null;
                                            removeCart(cart.getTicketId(), cart);
                                            resetTotals();
                                        } else {
                                            // If the store reports no deletion, nothing local
                                            // changes and the ticket id is added to
                                            // failedTicketIds with an error message.
                                            handleHoldErrorResId(cart.getTicketId(), R.string.cancel_booked_error);
                                        }
                                    } catch (BaseException e) {
                                        deleteDialog = null;
                                        e.printStackTrace();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteDialog = null;
                                }
                            }, false);
                } catch (Exception e) {
                    // Any exception while showing the dialog is reported as a cancel failure for
                    // this ticket.
                    handleHoldErrorResId(cart.getTicketId(), R.string.cancel_booked_error);
                }
            } else { // Still held: cancel on the server
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showTitledMessageDialog(activity,
                            getString(R.string.app_name),
                            getString(R.string.lost_connect));
                } else {
                    if (deleteDialog == null) {
                        try {
                            deleteDialog = AppUtils.showConfirmDialog(activity,
                                    getString(R.string.app_name),
                                    getString(R.string.confirm_delete_ticket),
                                    agreeLabel, cancelLabel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.showProgressDialog(activity, 0, 0);
                                            // The server cancel needs the ticket id parsed as an
                                            // int together with the current booking code; the
                                            // local delete runs only after the server reports
                                            // success.
                                            HoldingTicket holdingTicket = new HoldingTicket(
                                                    Integer.parseInt(cart.getTicketId()),
                                                    (int) cart.getTrainCategoryID(),
                                                    cart.getPhysCoachCategoryID(),
                                                    (int) cart.getPhysSeatCategoryID(),
                                                    (int) cart.getPhysTrainCategoryID(),
                                                    AppState.INSTANCE.getBookingCode());
                                            new ServiceGenerator(getActivity()).cancelTicket(holdingTicket, new ResponseCallback<CommonResponse>(new RequestCallbackListener<CommonResponse>() {
                                                @Override
                                                public void success(CommonResponse cancelResponse, Response response) throws BaseException {
                                                    if (ticketCartDao.deleteEntity(cart)) {
                                                        ticketPrices.remove(cart.getTicketId());
                                                        decrementCounts(cart.getWay());
                                                        groups.get(groupIndex).getChildItemList().remove(childIndex);
                                                        AppState.INSTANCE.heldTicketIds.remove(cart.getTicketId());
                                                        deleteDialog = null;
                                                        removeCart(cart.getTicketId(), cart);
                                                        resetTotals();
                                                    } else {
                                                        handleHoldErrorResId(cart.getTicketId(), R.string.cancel_booked_error);
                                                    }
                                                    // The progress dialog is dismissed on both outcomes
                                                    // of the local delete; removeCart has already
                                                    // dismissed it on the success path.
                                                    AppUtils.dismissProgressDialog();
                                                }

                                                @Override
                                                public void error(String message) throws BaseException {
                                                    AppUtils.dismissProgressDialog();
                                                    // On a server error the cart stays in place, and its
                                                    // id goes into failedTicketIds so the failure is
                                                    // kept until a later success.
                                                    handleHoldErrorMessage(cart.getTicketId(), message);
                                                }
                                            }));
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            deleteDialog = null;
                                        }
                                    }, false);
                        } catch (Exception e) {
                            handleHoldErrorResId(cart.getTicketId(), R.string.cancel_booked_error);
                        }
                    }
                }
            }
        }
	}

    @Override
    public void onTicketPurchased(String ticketId, double price) {
        // Saves or replaces the price under the ticket id, then recomputes the whole total from
        // the map.
        ticketPrices.put(ticketId, price);
        updateTotal();
    }

    @Override
	public void onInfoClick() {
        String agreeLabel = getString(R.string.reset_password_agree_btn);
        String cancelLabel = getString(R.string.cancel);
		// Opens one confirm dialog at a time; agreeing copies outbound passenger details onto the
		// return tickets, and a failure there is only printed.
		if (infoDialog == null) {
			infoDialog = AppUtils.showConfirmDialog(activity,
					getString(R.string.app_name),
					getString(R.string.get_info_ticket_message),
					agreeLabel, cancelLabel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							infoDialog = null;
							try {
								syncBackWayTickets();
							} catch (BaseException e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							infoDialog = null;
							dialog.dismiss();
						}
					}, false);
		}
	}

    @Override
    public void onReChoice(final TicketCart cart) {
        // Asks the server to hold the same seat again with the cart's day, way, booking code and
        // category ids, with a progress dialog shown while the request runs.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showTitledMessageDialog(activity,
                        getString(R.string.app_name),
                        getString(R.string.lost_connect));
        } else {
                    AppUtils.showProgressDialog(activity, 0, 0);
            HoldingTicket ticket = new HoldingTicket(cart.getDay(),
                        Integer.parseInt(cart.getTicketId()),
                    AppState.INSTANCE.getBookingCode(),
                    cart.getWay(),
                    (int) cart.getTrainCategoryID(),
                    cart.getPhysCoachCategoryID(),
                    (int) cart.getPhysSeatCategoryID(),
                    (int) cart.getPhysTrainCategoryID());

            new ServiceGenerator(getActivity()).getHoldTicket(ticket, new ResponseCallback<HoldTicketResponse>(new RequestCallbackListener<HoldTicketResponse>() {
                @Override
                public void success(HoldTicketResponse holdTicketResponse, Response response) throws BaseException {
                    // Status 1 means the hold succeeded: the new duration and the current time
                    // restart the expiry that isExpired checks, the cart is saved, and removeCart
                    // with a null cart keeps the row but clears its failed id and dismisses the
                    // progress dialog.
                    if (holdTicketResponse.getStatus() == 1) {
                        cart.setDuration(holdTicketResponse.getDuration());
                        cart.setBookingTime(System.currentTimeMillis());
                        ticketCartDao.updateEntity(cart);
                        cartAdapter.notifyDataSetChanged();
                        removeCart(cart.getTicketId(), null);
                    } else {
                        // Any other status is turned into a seat booking message for that code.
                        String message = AppUtils.getBookSeatErrorMessage(holdTicketResponse.getStatus(), activity);
                        AppUtils.showTitledMessageDialog(activity,
                                getString(R.string.app_name),
                                message);
                        AppUtils.dismissProgressDialog();
                    }
                }

                @Override
                public void error(String message) throws BaseException {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showTitledMessageDialog(activity,
                            activity.getString(R.string.app_name), message);
                }
            }));
        }
    }

    @Override
	public void onClick(View v) {
		// Each click begins a fresh transaction, which hides the field of the same name inside
		// this method.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.rl_ticket_cart_pay_method:
			PayMethodFragment payMethodFragment = new PayMethodFragment();
			fragmentTransaction.replace(R.id.fl_ticketCart, payMethodFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
        case R.id.rl_ticket_cart_buyer_info:
			BuyerInfoFragment buyerInfoFragment = new BuyerInfoFragment();
			fragmentTransaction.replace(R.id.fl_ticketCart, buyerInfoFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
        case R.id.bt_ticket_cart_order:
            // Ordering runs checks in a fixed order and stops at the first failure with a message:
            // a real outbound ticket, then per-ticket hold time, names and prices, then duplicate
            // customers, then buyer phone, then the terms box. Every path ends in break, so it
            // never falls into the cancel case.
            boolean nameError = false;

            if (preferences.getBoolean("find_way", false)) {
                // goCarts always has a row because buildGroups adds a placeholder, and in a round
                // trip backCarts does too. The error is raised only when both first rows are
                // placeholders, so a round trip with tickets on just one way passes this step.
                TicketCart ticketCartGo = goCarts.get(0);
                TicketCart ticketCartBack = backCarts.get(0);
                String goName = ticketCartGo.getFullName();
                String backName = ticketCartBack.getFullName();
                if (getString(R.string.app_name).equalsIgnoreCase(goName)
                        && getString(R.string.app_name).equalsIgnoreCase(backName)) {
                    nameError = true;
                }

                if (nameError) {
                    AppUtils.showTitledMessageDialog(activity,
                            getString(R.string.app_name),
                            getString(R.string.need_way_go));
                    break;
                }
            } else {
                TicketCart ticketCartGo = goCarts.get(0);
                String goName = ticketCartGo.getFullName();
                if (getString(R.string.app_name).equalsIgnoreCase(goName)) {
                    nameError = true;
                }

                if (nameError) {
                    AppUtils.showTitledMessageDialog(activity,
                            getString(R.string.app_name),
                            getString(R.string.need_way_go));
                    break;
                }
            }

			nameError = false;
            boolean priceError = false;
            boolean timeError = false;

			// i is declared outside the loop so that after a break it still points at the failing
			// ticket, which the price message uses.
			int i = 0;
            while (i < ticketCarts.size()) {
                TicketCart ticketCart = ticketCarts.get(i);
                // Placeholders are skipped; an expired hold is checked before a missing name, so a
                // cart that is both expired and unnamed is reported as a time-out.
                if (TextUtils.isEmpty(ticketCart.getFullName())
                        || !getString(R.string.app_name).equalsIgnoreCase(ticketCart.getFullName())) {
                    if (AppUtils.isExpired(ticketCart.getBookingTime(), ticketCart.getDuration())) {
                        timeError = true;
                        break;
                    } else if (TextUtils.isEmpty(ticketCart.getFullName())) {
                        nameError = true;
                        break;
                    }

                    // A selected promotion whose original price is zero or less fails with both
                    // flags set, so the combined check below catches it and the price message
                    // wins. The stored index must fit the parsed list, or get throws.
                    List<CalcListKhuyenMai> calcListKhuyenMai = AppUtils.parseCalcPromotions(ticketCart.getCalcListKhuyenMai());
                    if (calcListKhuyenMai != null && calcListKhuyenMai.size() > 0) {
                        int indexKMSelected = ticketCart.getIndexKMSelected();
                        if (indexKMSelected >= 0) {
                            CalcListKhuyenMai selectedPromotion = calcListKhuyenMai.get(indexKMSelected);
                            if (selectedPromotion != null && selectedPromotion.getCalcKhuyenMai().getNguyenGia() <= 0) {
                                priceError = true;
                                nameError = true;
                                break;
                            }
                        }
                    }
                }

                i++;
            }

            // Message priority is price, then time-out, then missing customer info; e.g. a break
            // caused by a zero original price at index 2 names ticket 2's train, coach and seat.
            if (nameError || timeError) {
                String error;
                if (priceError) {
                    error = getString(R.string.error_no_price, ticketCarts.get(i).getTrainCode(),
                            ticketCarts.get(i).getTicketCoach(), ticketCarts.get(i).getTicketSeat());
                } else if (timeError){
                    error = getString(R.string.ticket_hold_time_out);
                } else {
                    error = getString(R.string.required_customer_info);
                }
                AppUtils.showTitledMessageDialog(activity,
                        getString(R.string.app_name),
                        error);
                break;
            }

            try {
                goErrors.clear();
                backErrors.clear();
                // Every cart the two grouped queries return becomes an error, filed by the cart's
                // own way rather than by the query flag; only the first outbound error, or else
                // the first return error, is shown.
                ArrayList<TicketCart> listGoGrouped = ticketCartDao.getGroupedTicketCarts(true);
                ArrayList<TicketCart> listBackGrouped = ticketCartDao.getGroupedTicketCarts(false);

                buildErrors(listGoGrouped, true);
                buildErrors(listBackGrouped, false);

                if (reportErrors(goErrors)) break;
                if (reportErrors(backErrors)) break;
            } catch (BaseException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(preferences.getString("BUYER_PHONE", ""))) {
				AppUtils.showTitledMessageDialog(activity,
						getString(R.string.app_name),
						getString(R.string.required_buyer_info));
				break;
			} else {
				// getGroupCount() is never negative, so only the terms checkbox decides whether
				// the confirm screen opens.
				if (termCheckBox.isChecked() && cartAdapter.getGroupCount() >= 0) {
					TicketConfirmFragment ticketConfirmFragment = new TicketConfirmFragment();
					fragmentTransaction.replace(R.id.fl_ticketCart, ticketConfirmFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					break;
				} else {
					AppUtils.showTitledMessageDialog(activity,
							getString(R.string.app_name),
							getString(R.string.term_message));
					break;
				}
			}
		case R.id.bt_ticket_cart_cancel:
			// The cancel action needs a network connection before asking; on yes it deletes every
			// cart in ticketCarts from storage and goes back even if the delete throws.
			if (!AppUtils.isNetworkAvailable(activity)) {
				AppUtils.showTitledMessageDialog(activity,
						getString(R.string.app_name),
						getString(R.string.lost_connect));
			} else {
				AppUtils.showConfirmDialog(activity,
						getString(R.string.app_name),
						getString(R.string.cancel_ticket_booked),
						getString(R.string.yes), getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ticketCartDao.deleteAll(ticketCarts);
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                }

                                activity.onBackPressed();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, false);
			}
			break;
		}
	}

    @Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		// Returning true marks the click as handled, so the list skips its own expand and collapse
		// and the groups stay open.
		return true;
	}

	/**
	 * Reset the total and put a placeholder into every empty group.
	 */
	private void resetTotals() {
		// Shows the default total text instead of summing ticketPrices; one placeholder object is
		// shared by every group left empty.
		finalCostView.setText(getString(R.string.total_cost_default));
        TicketCart placeholder = new TicketCart();
        placeholder.setFullName(getString(R.string.app_name));
        for (TicketCartGroup group : groups) {
            if (group.getChildItemList().isEmpty())
                group.getChildItemList().add(placeholder);
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Show an error for a ticket and remember its id.
     * @param key ticket id.
     * @param message the error message.
     */
    private void handleHoldErrorMessage(String key, String message) {
        // Dismisses any progress dialog and clears the delete dialog guard before showing the
        // message, so the user can try the delete again.
        AppUtils.dismissProgressDialog();
        // The ticket id stays in failedTicketIds until removeCart drops it after a later success.
        AppState.INSTANCE.failedTicketIds.add(key);
        deleteDialog = null;
        AppUtils.showTitledMessageDialog(activity,
                getString(R.string.app_name),
                message);
    }

    private void handleHoldErrorResId(String key, int messageResId) {
        handleHoldErrorMessage(key, getString(messageResId));
    }

    /**
	 * Decrease appropriate counts after delete actions.
	 * @param way go or backs.
     */
	private void decrementCounts(int way) {
		// Way 0 lowers the outbound count and any other way lowers the return count; the total
		// count drops in both cases, and no count goes below zero, e.g. outbound 1 and total 3
		// become 0 and 2, while outbound 0 stays 0.
		if (way == 0) {
			int outboundCount = AppState.INSTANCE.getOutboundCount();
			if (outboundCount > 0) {
				AppState.INSTANCE.setOutboundCount(outboundCount - 1);
			}
			int totalCount = AppState.INSTANCE.getTotalCount();
			if (totalCount > 0) {
				AppState.INSTANCE.setTotalCount(totalCount - 1);
			}
		} else {
			int returnCount = AppState.INSTANCE.getReturnCount();
			if (returnCount > 0) {
				AppState.INSTANCE.setReturnCount(returnCount - 1);
			}
			int totalCount = AppState.INSTANCE.getTotalCount();
			if (totalCount > 0) {
				AppState.INSTANCE.setTotalCount(totalCount - 1);
			}
		}
	}

    /**
     * Remove a cart item from ticket carts array.
     * @param key ticket id to drop from the pending keys.
     * @param cart item to be removed, may be null.
     */
    private void removeCart(String key, TicketCart cart) {
        // A null cart leaves ticketCarts unchanged; the progress dialog is dismissed and the id
        // leaves failedTicketIds either way.
        if (cart != null)
            ticketCarts.remove(cart);
        AppUtils.dismissProgressDialog();
        if (AppState.INSTANCE.failedTicketIds.contains(key))
            AppState.INSTANCE.failedTicketIds.remove(key);
    }

	public void syncBackWayTickets() throws BaseException {
        // Nothing is copied when either way shows only its placeholder row.
        if ((goCarts.size() == 1 && getString(R.string.app_name).equalsIgnoreCase(goCarts.get(0).getFullName()))
                || (backCarts.size() == 1 && getString(R.string.app_name).equalsIgnoreCase(backCarts.get(0).getFullName()))) {
            return;
        }

        try {
            infoDialog = null;

            // Return ticket n takes its name, passenger type and card from outbound ticket n. Its
            // discount comes from its own price and the rate of the outbound passenger type, and
            // each cart is saved right away. If there are more return tickets than outbound ones,
            // the earlier ones are already saved when the lookup throws and is wrapped in a
            // BaseException.
            for (TicketCart backCart : backCarts) {
                int index = backCarts.indexOf(backCart);
                TicketCart goCart = goCarts.get(index);
                backCart.setFullName(goCart.getFullName());
                backCart.setPassengerTypeName(goCart.getPassengerTypeName());
                backCart.setPassengerType(goCart.getPassengerType());
                backCart.setDiscount(AppUtils.calculateDiscountedPrice(backCart.getPrice(),
                        getRateByCusCode(goCart.getPassengerType())));
                backCart.setCard(goCart.getCard());
                // A cart named here gets the preselected promotion that buildGroups gives named
                // carts, which the confirm screen reads.
                List<CalcListKhuyenMai> promotions = AppUtils.parseCalcPromotions(backCart.getCalcListKhuyenMai());
                if (backCart.getIndexKMSelected() == -1 && promotions != null && !promotions.isEmpty()) {
                    backCart.setIndexKMSelected(AppUtils.indexOfMaxPromotion(promotions));
                }
                ticketCartDao.updateEntity(backCart);
                cartAdapter.notifyDataSetChanged();
            }
        } catch (IndexOutOfBoundsException exception) {
            throw new BaseException(exception);
        }
    }

    /**
     * Returns the rate of the first passenger type whose code matches, or "100" when none matches
     * or the list is empty.
     */
    public String getRateByCusCode(int cusCode) {
        for (PassengerType passengerType : passengerTypes) {
            if (passengerType.getCusCode() == cusCode) {
                return passengerType.getRate();
            }
        }
        return "100";
    }

    /**
     * Shows only the first error in the list, naming the customer when the error marks a duplicate
     * full name, and returns true so the order flow stops.
     */
    public boolean reportErrors(ArrayList<TicketCartError> errors) {
        boolean isReport = false;

        if (!errors.isEmpty()) {
            TicketCartError ticketCartError = errors.get(0);
            if (ticketCartError.isDuplicateFullName()) {
                AppUtils.showTitledMessageDialog(activity,
                        getString(R.string.app_name),
                        getString(R.string.customer_exist_name, ticketCartError.getTicketCart().getFullName()));
            } else {
                AppUtils.showTitledMessageDialog(activity,
                        getString(R.string.app_name),
                        getString(R.string.customer_exist));
            }
            isReport = true;
        }

        return isReport;
    }

    @Override
    public void onDestroyView() {
        // the rows' hold countdown ends with them
        if (cartAdapter != null) {
            // Stops the adapter's hold countdown before the views are destroyed.
            cartAdapter.stopCountdown();
        }
        super.onDestroyView();
    }

    public void buildErrors(ArrayList<TicketCart> tickets, boolean isGoWay) {
        for (TicketCart ticketCart : tickets) {
            // The isGoWay flag goes into the error, but the target list is picked by the ticket's
            // own way, with 0 meaning outbound.
            TicketCartError ticketCartError = new TicketCartError(ticketCart, isGoWay);
            if (ticketCart.getWay() == 0) {
                goErrors.add(ticketCartError);
            } else {
                backErrors.add(ticketCartError);
            }
        }
    }
}
