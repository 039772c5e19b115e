/*
 * Lists unpaid bookings in a RecyclerView and lets the user open where to pay them. The
 * constructor reorders the given pending tickets by time left until expiry. Each row shows the
 * booking code, booking time, ticket count, payment deadline and payment id. Tapping a row's bank
 * or post office area opens the bank or post office list from the current UnpaidTicketFragment.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.fragments.BankListFragment;
import vn.cylano.app.fragments.PostOfficeListFragment;
import vn.cylano.app.fragments.UnpaidTicketFragment;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.util.AppUtils;

public class UnpaidTicketAdapter extends RecyclerView.Adapter<UnpaidTicketAdapter.UnpaidTicketViewHolder> {
    /**
     * The caller's list, reordered by the constructor; binding and getItemCount read it by
     * position.
     */
    private ArrayList<PendingTicket> pendingTickets;
    private Context context;
    @Override
    public void onBindViewHolder(UnpaidTicketViewHolder holder, int position) {
        bindUnpaidHolder(holder, position);
    }

    @Override
    public UnpaidTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUnpaidHolder(parent, viewType);
    }

    public UnpaidTicketAdapter(ArrayList<PendingTicket> pendingTickets, Context context)
    {
        this.context = context;
        // The caller's list is reordered in place, and that same instance backs the adapter. An
        // expiry that cannot be read stops the sort, and the list keeps the order reached so far.
        this.pendingTickets = pendingTickets;
        try {
            this.pendingTickets = sortByExpiry(pendingTickets);
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder listens for clicks itself. onClick does not read the adapter position, so every
     * row leads to the same two lists.
     */
    public static class UnpaidTicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView bookingCodeView;
        public TextView timeView;
        public TextView numberView;
        public TextView paymentCodeView;
        public TextView billingPeriodView;
        public RelativeLayout postOfficeLayout;
        public RelativeLayout bankLayout;


        public UnpaidTicketViewHolder(View v) {
            super(v);
            bookingCodeView = (TextView) v.findViewById(R.id.tv_booking_code);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            numberView = (TextView) v.findViewById(R.id.txt_number_ticket);
            paymentCodeView = (TextView) v.findViewById(R.id.txt_code_payment);
            billingPeriodView = (TextView) v.findViewById(R.id.txt_billing_period);
            postOfficeLayout = (RelativeLayout) v.findViewById(R.id.rll_post_office);
            bankLayout = (RelativeLayout) v.findViewById(R.id.rll_bank);

            postOfficeLayout.setOnClickListener(this);
            bankLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Requires the view's context to be MainActivity and the fragment on top of its stack to be
            // UnpaidTicketFragment. Otherwise the casts throw.
            UnpaidTicketFragment fragment = (UnpaidTicketFragment)((MainActivity)v.getContext()).getTopFragment();
            // The two ids are checked separately, so a view with neither id does nothing after the
            // casts.
            if (v.getId() == R.id.rll_bank) {
                fragment.showFragment(BankListFragment.class, UnpaidTicketFragment.class, true, null);
            }
            if (v.getId() == R.id.rll_post_office) {
                fragment.showFragment(PostOfficeListFragment.class, UnpaidTicketFragment.class, true, null);
            }
        }
    }

    public UnpaidTicketViewHolder createUnpaidHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_ticket_unpaid, viewGroup, false);
        return new UnpaidTicketViewHolder(view);
    }

    // Moves tickets that are not yet expired and expire sooner towards the front
    public ArrayList<PendingTicket> sortByExpiry(final ArrayList<PendingTicket> pendingTickets) throws BaseException {

        // For each position i, every later j that is not yet expired and has less time left than i
        // swaps into i. An i that is already expired is never displaced, since no positive time is
        // below it. With time left 5, -1, 3: i=0 swaps with the 3 to give 3, -1, 5. At i=1 nothing
        // is below -1, so the order ends 3, -1, 5.
        for(int i = 0; i<pendingTickets.size(); i++) {
            for(int j = i+1; j<pendingTickets.size(); j++) {



                // Time left is recomputed from the expiry string on every comparison, so a list of
                // n tickets parses n(n-1) dates. Any parse or format BaseException leaves the sort
                // partway.
                long iTimeLeft = AppUtils.getTimeUntil(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(pendingTickets.get(i).getDate_expire(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd'T'HH:mm:ss"));
                long jTimeLeft = AppUtils.getTimeUntil(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(pendingTickets.get(j).getDate_expire(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd'T'HH:mm:ss"));
                if (jTimeLeft > 0) {
                    if (jTimeLeft < iTimeLeft) {
                        PendingTicket tmp = pendingTickets.get(i);
                        pendingTickets.set(i, pendingTickets.get(j));
                        pendingTickets.set(j, tmp);
                    }
                }
            }
        }

        // Returns the same list instance it sorted.
        return pendingTickets;
    }

    public void bindUnpaidHolder(UnpaidTicketViewHolder holder, int position) {
        // One try covers all fields in order. A BaseException from the booking-time parse leaves
        // the count, deadline and payment id with the recycled row's values.
        try {
            holder.bookingCodeView.setText(pendingTickets.get(position).getBookingCode());
            holder.timeView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(pendingTickets.get(position).getDateBook(), "yyyy-MM-dd'T'HH:mm:ss'Z'"),"HH:mm dd/MM/yyyy"));
            holder.numberView.setText(pendingTickets.get(position).getNumber());
            // The expiry is parsed without the literal Z used for the booking time, and shown as
            // HH:mm dd/MM/yyyy.
            holder.billingPeriodView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(pendingTickets.get(position).getDate_expire(), "yyyy-MM-dd'T'HH:mm:ss"),"HH:mm dd/MM/yyyy"));
            holder.paymentCodeView.setText(pendingTickets.get(position).getPaymentID());
        } catch (BaseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return pendingTickets.size();
    }
}
