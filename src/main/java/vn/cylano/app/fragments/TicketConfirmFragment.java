/*
 * Shows a ticket-cart confirmation screen. It loads the stored carts and splits them into an
 * outbound group and an optional return group in an expandable list. It also totals their prices
 * into the footer and builds one request item per cart. When the order button is pressed, it reads
 * buyer details from preferences and stops if the device is offline or any real ticket hold has
 * expired; otherwise it posts a save-booking request. A reply with a non-zero status and a payment
 * id replaces this screen with the payment fragment, and the other replies show a dialog.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.entities.TicketCartGroup;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.BookingPerson;
import vn.cylano.app.service.request.sender.SaveBookingSender;
import vn.cylano.app.service.request.sender.TicketCartSender;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.service.response.SaveBookingResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.TicketCartAdapter;

public class TicketConfirmFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Outbound carts (way 0) and return carts, refilled by buildCartGroups. An empty list gets a
	 * placeholder cart named after the app, and onClick skips that placeholder when it checks for
	 * expired holds.
	 */
	private ArrayList<TicketCart> mWayGoCarts = new ArrayList<>();
	private ArrayList<TicketCart> mWayBackCarts = new ArrayList<>();
    /**
     * Request items built in the same sorted order as the carts and sent as the booking body.
     */
    private ArrayList<TicketCartSender> mCartSenders = new ArrayList<>();

	private Activity mActivity;
    /**
     * Begun once in setupViews and committed only when a booking reply carries a payment id.
     */
    private FragmentTransaction transaction;

    private PreferenceHelper prefs;
    private TextView mTvFinalCost;
	private TicketCartService mCartStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_ticket_confirm, null);
		// Only BaseException is caught and printed, and the inflated view is returned anyway,
		// possibly not fully wired.
		try {
			setupViews(rootView);
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	protected void setupViews(View rootView) throws BaseException {
		// The cast requires a TicketCartActivity host; a ClassCastException is not a
		// BaseException, so onCreateView's handler does not catch it.
		this.mActivity = getActivity();
        ((TicketCartActivity) mActivity).setToolbarTitle("");
        this.prefs = PreferenceHelper.getInstance();
        this.mCartStore = new TicketCartService();
		this.transaction = getFragmentManager().beginTransaction();

		ExpandableListView elv = (ExpandableListView) rootView.findViewById(R.id.elv_ticket_cart_confirm);
		elv.setOnGroupClickListener(this);
		// The footer and mTvFinalCost must exist before buildCartGroups runs, because it writes
		// the total into that TextView.
		View footer = mActivity.getLayoutInflater().inflate(R.layout.footer_ticket_cart_confirm, null);
		elv.addFooterView(footer);
        this.mTvFinalCost = (TextView) footer.findViewById(R.id.tv_ticket_cart_confirm_final_cost);
		Button btOrder = (Button) footer.findViewById(R.id.bt_ticket_cart_confirm_order);
		btOrder.setOnClickListener(this);

		ArrayList<TicketCartGroup> groups = buildCartGroups();
		elv.setAdapter(new TicketCartAdapter(mActivity, groups));

        //expand all groups
        for (int groupPos = 0, size = groups.size(); groupPos < size; groupPos++) {
            elv.expandGroup(groupPos);
        }
	}

	private ArrayList<TicketCartGroup> buildCartGroups() throws BaseException {

        // Clearing first keeps a rebuild from duplicating carts or request items.
        mWayGoCarts.clear();
        mWayBackCarts.clear();
        mCartSenders.clear();

		ArrayList<TicketCartGroup> groups = new ArrayList<>();
        double purchase;
        double finalPurchase = 0;
        TicketCartSender cartSender;
        // The store's sorted order decides row order within each group and the order of
        // mCartSenders.
        ArrayList<TicketCart> carts = mCartStore.getSortedTicketCarts();

        for (TicketCart cart : carts) {

            // Only way 0 is outbound; every other value counts as a return trip.
            if (cart.getWay() == 0) {
                mWayGoCarts.add(cart);
            } else {
                mWayBackCarts.add(cart);
            }

            // The price is stored as a string; a non-numeric value throws NumberFormatException
            // out of setupViews. For example, carts priced "350000" and "120000" give a
            // finalPurchase of 470000.
            purchase = Double.parseDouble(cart.getPurchase());
            finalPurchase += purchase;

            cartSender = new TicketCartSender();
            cartSender.setHoTen(cart.getFullName());
            cartSender.setSoGiayTo(cart.getCard());
            cartSender.setMaPT(cart.getPassengerType());
            // The ticket id is parsed as an int, so a non-numeric id also throws an unchecked
            // NumberFormatException.
            cartSender.setTicketCartId(Integer.parseInt(cart.getTicketId()));
            cartSender.setGaDiKM(cart.getStartStationKM());
            cartSender.setGaDenKM(cart.getDestStationKM());
            cartSender.setNgay(cart.getDay());
            // The cast truncates toward zero, so 99999.9 is sent as 99999, while the total keeps
            // the fraction until its own cast.
            cartSender.setPurchase((int)purchase);
            cartSender.setdMChoVLId(cart.getPhysSeatCategoryID());
            cartSender.setdMToaVLId(cart.getPhysCoachCategoryID());
            cartSender.setdMTauVLId(cart.getPhysTrainCategoryID());
            cartSender.setdMTauId(cart.getTrainCategoryID());
            cartSender.setdMLoaiChoId(cart.getSeatClassCategoryID());

            // The stored selection index picks one parsed promotion calculation and must lie
            // within that list's range.
            int indexPromotionChosen = cart.getIndexKMSelected();
            List<CalcListKhuyenMai> listCalc = AppUtils.parseCalcPromotions(cart.getCalcListKhuyenMai());
            // If the promotion list is null or empty, the fare, insurance, discount, signature and
            // promotion fields are not set on this sender.
            if(listCalc != null && listCalc.size() > 0) {
                CalcListKhuyenMai calcKM = listCalc.get(indexPromotionChosen);
                if(calcKM != null) {
                    cartSender.setGiaVe(calcKM.getCalcKhuyenMai().getGiave());
                    cartSender.setBaoHiem(calcKM.getCalcKhuyenMai().getBaohiem());
                    cartSender.setGiamGiaPT(calcKM.getCalcKhuyenMai().getGiamgiapt());
                    cartSender.setGiamGiaTG(calcKM.getCalcKhuyenMai().getGiamgiatg());
                    cartSender.setSignature(calcKM.getCalcKhuyenMai().getSignature());
                    cartSender.setKhuyenMaiIdApDungs(calcKM.getKhuyenMaiIdApDung());
                }
            }

            mCartSenders.add(cartSender);
        }
        // The total sums every cart in both directions, including return carts when the return
        // group is hidden.
        mTvFinalCost.setText(AppUtils.formatCurrency((int) finalPurchase) + "đ");

        TicketCartGroup goGroup = new TicketCartGroup(getString(R.string.way_go));
        TicketCartGroup backGroup = new TicketCartGroup(getString(R.string.way_back));

        // A blank cart named app_name gives an empty group a row to show; onClick recognises it by
        // that name.
        if(mWayGoCarts.size() == 0) {
            TicketCart placeholder = new TicketCart();
            placeholder.setFullName(getString(R.string.app_name));
            mWayGoCarts.add(placeholder);
        }
        goGroup.setListTicketCart(mWayGoCarts);
        groups.add(goGroup);
        // The return group is added only when the "find_way" preference is true, and it defaults
        // to false.
        boolean isFindingWayBack = prefs.getBoolean("find_way", false);
        if (isFindingWayBack) {

            if(mWayBackCarts.size() == 0) {
                TicketCart placeholder = new TicketCart();
                placeholder.setFullName(getString(R.string.app_name));
                mWayBackCarts.add(placeholder);
            }
            backGroup.setListTicketCart(mWayBackCarts);
            groups.add(backGroup);
        }
		return groups;
	}

	@Override
	public void onClick(View v) {

        // Buyer details are read before the clicked view is checked; a missing key yields an empty
        // string.
        BookingPerson person = new BookingPerson();
        String pnrCode = AppState.INSTANCE.getBookingCode();

        person.setmBookingCode(pnrCode);
        person.setmHoten(prefs.getString("BUYER_FULL_NAME", ""));
        Log.w("abcde", prefs.getString("BUYER_FULL_NAME", ""));
        person.setmSoGiayTo(prefs.getString("BUYER_SOCIAL_ID", ""));
        person.setmEmail(prefs.getString("BUYER_EMAIL", ""));
        person.setmMobile(prefs.getString("BUYER_PHONE", ""));

        person.setmCongty(prefs.getString("BUYER_COMPANY", ""));
        person.setmDiachi(prefs.getString("BUYER_ADDRESS", ""));
        person.setmMST(prefs.getString("BUYER_TAX_CODE", ""));

		switch (v.getId()) {
		case R.id.bt_ticket_cart_confirm_order:
			
			// The offline check comes before the expiry checks and the progress dialog, so an
			// offline tap sends nothing and shows no spinner.
			if (!AppUtils.isNetworkAvailable(mActivity)) {
				AppUtils.showTitledMessageDialog(mActivity,
						getString(R.string.app_name),
						getString(R.string.lost_connect));
				return;
			}

            // Return carts are checked first, then outbound ones. Any expired hold on a cart not
            // named app_name (case-insensitive) aborts the order with the timeout dialog.
            for(TicketCart cart : mWayBackCarts) {
                if (AppUtils.isExpired(cart.getBookingTime(), cart.getDuration())) {
                    if(!cart.getFullName().equalsIgnoreCase(getString(R.string.app_name))) {
                        AppUtils.showTitledMessageDialog(mActivity,
                                getString(R.string.app_name),
                                getString(R.string.ticket_hold_time_out));
                        return;
                    }
                }
            }

            for(TicketCart cart : mWayGoCarts) {
                if (AppUtils.isExpired(cart.getBookingTime(), cart.getDuration())) {
                    if(!cart.getFullName().equalsIgnoreCase(getString(R.string.app_name))) {
                        AppUtils.showTitledMessageDialog(mActivity,
                                getString(R.string.app_name),
                                getString(R.string.ticket_hold_time_out));
                        return;
                    }
                }
            }

            // Both the success callback and the error callback dismiss this dialog.
            AppUtils.showProgressDialog(mActivity, 0, 0);

            // Missing version preferences fall back to "1.0.0".
            String appVersion = prefs.getString("AppVersion", "1.0.0");
            String dataVersion = prefs.getString("DataVersion", "1.0.0");

            SaveBookingSender bookingRequest = new SaveBookingSender(mCartSenders, person, appVersion, dataVersion);
            new ServiceGenerator(getActivity()).saveBooking(bookingRequest, new ResponseCallback<>(new RequestCallbackListener<SaveBookingResponse>() {
                @Override
                public void success(SaveBookingResponse saveBookingResponse, Response response) throws BaseException {
                    handleBookingResponse(saveBookingResponse, response);
                }

                public void handleBookingResponse(SaveBookingResponse bookingResponse, Response response) throws BaseException {
                    AppUtils.dismissProgressDialog();

                    // Status 0 means failure. The error text is split on ";" and the first
                    // non-empty of the first two parts is shown; for example, "Seat taken;Other"
                    // shows "Seat taken" and ";Other" shows "Other".
                    if(bookingResponse.getmStatus() == 0) {
                        if(!TextUtils.isEmpty(bookingResponse.getmErrorMessage())) {
                            String[] messages = bookingResponse.getmErrorMessage().split(";");
                            if(!TextUtils.isEmpty(messages[0])) {
                                AppUtils.showTitledMessageDialog(mActivity, getString(R.string.app_name), messages[0]);
                            } else if(!TextUtils.isEmpty(messages[1])) {
                                AppUtils.showTitledMessageDialog(mActivity, getString(R.string.app_name), messages[1]);
                            }
                        } else {
                            AppUtils.showTitledMessageDialog(mActivity, getString(R.string.app_name), getString(R.string.booked_error));
                        }
                    } else {
                        // A non-zero status with payment id 0 is still reported as a booking
                        // error.
                        if(bookingResponse.getmPaymentId() == 0) {
                            AppUtils.showTitledMessageDialog(mActivity, getString(R.string.app_name), getString(R.string.booked_error));
                        } else {
                            try {
                                Fragment frgTicketPayment = new OrderTicketFragment();
                                Bundle bundle = new Bundle();
                                // The payment fragment receives the booking code and the payment
                                // id as a string. The hold time is divided by 60 with integer
                                // truncation, so 900 becomes 15 and 959 also becomes 15.
                                bundle.putString("order_seat_code", person.getmBookingCode());
                                bundle.putString("order_pay_code", String.valueOf(bookingResponse.getmPaymentId()));
                                bundle.putInt("order_hold_time", bookingResponse.getmHoldTime() / 60);
                                frgTicketPayment.setArguments(bundle);
                                transaction.replace(R.id.fl_ticketCart, frgTicketPayment);
                                transaction.addToBackStack(null);
                                // commitAllowingStateLoss lets the commit proceed when the network
                                // reply arrives after the activity has saved its state. An
                                // IllegalStateException is rethrown wrapped in BaseException.
                                transaction.commitAllowingStateLoss();
                            } catch (IllegalStateException e) {
                                throw new BaseException(e);
                            }
                        }
                    }
                }

                @Override
                public void error(String message) throws BaseException {
                    AppUtils.dismissProgressDialog();
                    // The callback's message is shown unchanged.
                    AppUtils.showTitledMessageDialog(mActivity, getString(R.string.app_name), message);
                }
            }));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes group clicks, so the groups expanded in setupViews cannot be
		// collapsed.
		return true;
	}

	@Override
	public void onDestroyView() {
		// the rows' hold countdown ends with them
		ExpandableListView elv = (ExpandableListView) getView().findViewById(R.id.elv_ticket_cart_confirm);
		// The null check covers a view whose adapter was never set, such as when setupViews threw
		// before setAdapter; the cast requires a TicketCartAdapter.
		if (elv.getExpandableListAdapter() != null) {
			((TicketCartAdapter) elv.getExpandableListAdapter()).stopCountdown();
		}
		super.onDestroyView();
	}

}
