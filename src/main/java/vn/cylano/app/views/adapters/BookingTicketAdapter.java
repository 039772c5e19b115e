/*
 * Shows booked tickets in a RecyclerView, where each ticket is one comma-separated string. The
 * constructor logs the list and creates a StationService. onCreateViewHolder inflates a row, and
 * its holder looks up the row views once. onBindViewHolder splits the string at the row's
 * position, shows each field, turns the two station codes into names through StationService, and
 * writes a rebuilt key into a row view. Fields are read by index: 0 source code, 1 destination
 * code, 2 train name, 3 UTC date-time, 4 time, 5 booking code, 6 ticket count.
 */
package vn.cylano.app.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

public class BookingTicketAdapter extends RecyclerView.Adapter<BookingTicketAdapter.BookingTicketViewHolder> {
    /**
     * Every entry needs at least seven comma fields, since binding reads indexes 0 to 6. The list
     * backs getItemCount and is read by position on each bind.
     */
    private ArrayList<String> rawTickets;
    private StationService stationRepo;

    @Override
    public void onBindViewHolder(BookingTicketViewHolder holder, int position) {
        bindBookingHolder(holder, position);
    }

    @Override
    public BookingTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookingHolder(parent, viewType);
    }

    /**
     * The list must be non-null, because toString is called on it for the debug log before
     * anything else.
     */
    public BookingTicketAdapter(ArrayList<String> rawTickets) {
        this.rawTickets = rawTickets;
        Logger.logDebug("dsvn ticket : " + rawTickets.toString());
        stationRepo = new StationService();

    }

    public static class BookingTicketViewHolder extends RecyclerView.ViewHolder {
        public TextView sourceView;
        public TextView destinationView;
        public TextView trainNameView;
        public TextView dateView;
        public TextView numberView;
        public TextView timeView;
        public TextView bookingCodeView;
        public TextView tmpKeyView;

        public BookingTicketViewHolder(View v) {
            super(v);
            sourceView = (TextView) v.findViewById(R.id.tv_source);
            destinationView = (TextView) v.findViewById(R.id.tv_destination);
            trainNameView = (TextView) v.findViewById(R.id.tv_train_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            numberView = (TextView) v.findViewById(R.id.tv_number);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            bookingCodeView = (TextView) v.findViewById(R.id.tv_booking_code);
            tmpKeyView = (TextView) v.findViewById(R.id.tv_tmp_key);
        }
    }

    /**
     * Inflates against the parent without attaching, so the RecyclerView adds the row itself. The
     * view type is not used.
     */
    public BookingTicketViewHolder createBookingHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_booking_ticket, viewGroup, false);
        return new BookingTicketViewHolder(view);
    }

    public void bindBookingHolder(BookingTicketViewHolder holder, int position) {
        // The count is parsed before either try block, so a field 6 that is missing or not a
        // number throws out of binding instead of being caught as a BaseException.
        int number = Integer.parseInt(rawTickets.get(position).split(",")[6]);
        // The station names start blank, so a failed lookup does not keep the recycled row's.
        holder.sourceView.setText(null);
        holder.destinationView.setText(null);
        try {
            // The station field holds a code; it is looked up and the first match's display name is shown.
            holder.sourceView.setText(stationRepo.getStationsByCode(rawTickets.get(position).split(",")[0]).get(0).getStaName());
            holder.destinationView.setText(stationRepo.getStationsByCode(rawTickets.get(position).split(",")[1]).get(0).getStaName());
        } catch (BaseException e) {
            e.printStackTrace();
        }
        // Only BaseException is caught. One thrown by the date parse or format stops the block
        // there, leaving the count, time, booking code and key views with whatever the recycled
        // row held.
        try {
            holder.trainNameView.setText(rawTickets.get(position).split(",")[2]);
            // The date string is parsed with a literal Z pattern and shown as dd/MM/yyyy through
            // AppUtils.formatDateWithTimeZoneOffset.
            holder.dateView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(rawTickets.get(position).split(",")[3], "yyyy-MM-dd'T'HH:mm:ss'Z'"),"dd/MM/yyyy"));
            Logger.logDebug("dsvn ticket ngay :" + rawTickets.get(position).split(",")[3]);
            holder.numberView.setText(String.valueOf(number));
            Logger.logDebug("number" + number);
            // Counts 1 to 4 each pick a circle background. Any other count takes the layout's
            // plain circle, as 3 does.
            if (number == 4)
                holder.numberView.setBackgroundResource(R.drawable.tv_circle_rnd_one);
            if (number == 3 || number < 1 || number > 4)
                holder.numberView.setBackgroundResource(R.drawable.tv_circle);
            if (number == 2)
                holder.numberView.setBackgroundResource(R.drawable.tv_circle_rnd_two);
            if (number == 1)
                holder.numberView.setBackgroundResource(R.drawable.tv_circle_rnd_three);
            holder.timeView.setText(rawTickets.get(position).split(",")[4]);
            holder.bookingCodeView.setText(rawTickets.get(position).split(",")[5]);
            // The key reorders the fields as 0, 1, 5, 2, 4, 3, 6. For A,B,SE1,D,06:00,K9,2 it is
            // A,B,K9,SE1,06:00,D,2.
            String tmpKey = rawTickets.get(position).split(",")[0] + "," + rawTickets.get(position).split(",")[1] + "," +
                    rawTickets.get(position).split(",")[5] + "," + rawTickets.get(position).split(",")[2] + "," +
                    rawTickets.get(position).split(",")[4] + "," + rawTickets.get(position).split(",")[3] + "," +
                    rawTickets.get(position).split(",")[6];
            holder.tmpKeyView.setText(tmpKey);
            Logger.logDebug("key la " + tmpKey);
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rawTickets.size();
    }
}
