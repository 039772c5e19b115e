/*
 * Confirms a placed ticket order inside the ticket cart flow. onCreateView inflates the layout and
 * calls setupViews, which fills the seat code, pay code, notice and hold time from the arguments
 * bundle. It then empties the local ticket cart, the booking code, the total count and the stored
 * buyer details. onClick moves on within the same host: it replaces the fl_ticketCart container
 * with a post office or bank list pushed on the back stack, or it returns to MainActivity. The
 * host activity must be a TicketCartActivity.
 */
package vn.cylano.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.PreferenceHelper;

/**
 * Order ticket Fragment
 */
public class OrderTicketFragment extends Fragment implements View.OnClickListener {

    /**
     * Manager that holds this fragment, stored by setupViews for the transactions in onClick; it
     * is null until onCreateView has run.
     */
    private FragmentManager fragmentManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_ticket, null);
        // A BaseException from setupViews is printed and the inflated view is still returned,
        // possibly only partly filled.
        try {
            setupViews(view);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return view;
    }

    protected void setupViews(View view) throws BaseException {
        // This activity is cast to TicketCartActivity just below, so hosting the fragment in any
        // other activity throws ClassCastException.
        FragmentActivity activity = getActivity();
        fragmentManager = getFragmentManager();

        ((TicketCartActivity) activity).setToolbarTitle("");

        Button backButton = (Button) view.findViewById(R.id.bt_order_back);


        TextView tvSeatCode = (TextView) view.findViewById(R.id.tv_order_seat_code);
        TextView tvPayCode = (TextView) view.findViewById(R.id.tv_order_pay_code);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_order_message);
        TextView tvHoldTime = (TextView) view.findViewById(R.id.tv_order_hold_time);

        // Set onClick listener and get arguments
        LinearLayout payLocationLayout = (LinearLayout) view.findViewById(R.id.rl_order_pay_location);
        RelativeLayout vibBankLayout = (RelativeLayout) view.findViewById(R.id.rl_order_vib_bank);
        // The two payment rows and the back button all route to onClick, which tells them apart by
        // view id.
        payLocationLayout.setOnClickListener(this);
        vibBankLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Without arguments the labels keep their layout text and nothing is cleared; the cart is
        // reset only when order details arrive.
        if (getArguments() != null) {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            AppState.INSTANCE.setBookingCode("");

            String orderSeatCode = getArguments().getString("order_seat_code");
            String orderPayCode = getArguments().getString("order_pay_code");

            // getInt returns 0 when the key is absent, so a missing hold time is shown as 0 in the
            // order_message text.
            int orderHoldTime = getArguments().getInt("order_hold_time");
            tvSeatCode.setText(orderSeatCode);
            tvPayCode.setText(orderPayCode);

            // Both strings are format resources: the pay code and the hold time are substituted
            // into their placeholders.
            tvMessage.setText(getString(R.string.order_notice, orderPayCode));
            tvHoldTime.setText(getString(R.string.order_message, orderHoldTime));
            // Once the order is shown the cart is emptied: every entry returned by getAll is
            // passed to deleteAll and the total count is reset to 0. The buyer fields below are
            // then stored as empty strings.
            TicketCartService ticketCartService = new TicketCartService();
            ticketCartService.deleteAll(ticketCartService.getAll());
            AppState.INSTANCE.setTotalCount(0);
            prefs.putString("BUYER_FULL_NAME", "");
            prefs.putString("BUYER_SOCIAL_ID", "");
            prefs.putString("BUYER_EMAIL", "");
            prefs.putString("BUYER_PHONE", "");
            prefs.putString("BUYER_COMPANY", "");
            prefs.putString("BUYER_TAX_CODE", "");
            prefs.putString("BUYER_ADDRESS", "");
        }

    }

    public void onClick(View v) {
        FragmentTransaction transaction;

        switch (v.getId()) {
            case R.id.rl_order_pay_location:
                PostOfficeListFragment2 postOfficeListFragment = new PostOfficeListFragment2();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_ticketCart, postOfficeListFragment);
                // addToBackStack lets the back key undo the replacement and bring this
                // confirmation screen back.
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.rl_order_vib_bank:
                BankListInTicketFragment bankListInTicketFragment = new BankListInTicketFragment();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_ticketCart, bankListInTicketFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.bt_order_back:
                Intent intent = new Intent(getActivity(), MainActivity.class);

                // CLEAR_TOP finishes the activities above an existing MainActivity in the task
                // rather than stacking a second copy.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
