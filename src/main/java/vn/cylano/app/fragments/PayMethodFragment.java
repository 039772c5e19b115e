/*
 * Shows the two payment choices in the ticket cart flow. setupViews, run from onCreateView, blanks
 * the host toolbar title and binds the pay-location and bank rows to onClick. onClick swaps the
 * fl_ticketCart container for PostOfficeListFragment2 or BankListInTicketFragment and records the
 * swap on the back stack.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.TicketCartActivity;

/**
 * Payment method selection Fragment
 */
public class PayMethodFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in setupViews; it is cast to TicketCartActivity, so any other host
     * throws ClassCastException.
     */
    private Activity activity;
    /**
     * Manager that holds this fragment, so the replacement happens in the host's own fl_ticketCart
     * container.
     */
    private FragmentManager fragmentManager;
    /**
     * Reused by each click; a new transaction is begun every time because a committed
     * FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction transaction;
    private LinearLayout payLocationLayout;
    private RelativeLayout vibBankLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_method, null);
        setupViews(view);
        return view;
    }

    public void setupViews(View view) {
        activity = getActivity();
        fragmentManager = getFragmentManager();

        ((TicketCartActivity) activity).setToolbarTitle("");

        payLocationLayout = (LinearLayout) view.findViewById(R.id.rl_order_pay_location);
        vibBankLayout = (RelativeLayout) view.findViewById(R.id.rl_order_vib_bank);
        payLocationLayout.setOnClickListener(this);
        vibBankLayout.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_pay_location:
                PostOfficeListFragment2 postOfficeListFragment = new PostOfficeListFragment2();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_ticketCart, postOfficeListFragment);
                // Back-stack entry: pressing back pops the list and brings this choice screen
                // back.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.rl_order_vib_bank:
                BankListInTicketFragment bankListFragment = new BankListInTicketFragment();

                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_ticketCart, bankListFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.bt_order_back:
                Intent intent = new Intent(getActivity(), MainActivity.class);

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
