/*
 * Lists tickets in a RecyclerView by reusing the booking-ticket row layout with its count view
 * hidden. Each bind looks up the start and destination station names through one StationService,
 * then shows the start date, train code and time from the Ticket.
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
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.util.AppUtils;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketListViewHolder> {
    /**
     * Public, and read on every count and bind, so a caller that changes it must have the adapter
     * refresh.
     */
    public ArrayList<Ticket> tickets;

    private StationService stationRepo;
    @Override
    public void onBindViewHolder(TicketListViewHolder holder, int position) {
        bindTicketHolder(holder, position);
    }

    @Override
    public TicketListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTicketHolder(parent, viewType);
    }

    public TicketListAdapter(ArrayList<Ticket> tickets)
    {
        this.tickets = tickets;
        stationRepo = new StationService();
    }

    public static class TicketListViewHolder extends RecyclerView.ViewHolder {
        public TextView sourceView;
        public TextView destinationView;
        public TextView trainNameView;
        public TextView dateView;
        public TextView timeView;
        public TextView numberView;

        public TicketListViewHolder(View v) {
            super(v);
            sourceView = (TextView) v.findViewById(R.id.tv_source);
            destinationView = (TextView) v.findViewById(R.id.tv_destination);
            trainNameView = (TextView) v.findViewById(R.id.tv_train_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            numberView = (TextView) v.findViewById(R.id.tv_number);
            // The count view is hidden once per holder and never shown again here, so it stays
            // hidden however the holder is recycled.
            numberView.setVisibility(View.GONE);
        }
    }

    public TicketListViewHolder createTicketHolder(ViewGroup viewGroup, int itemType) {
        // Same layout as the booking-ticket list; only the views looked up in the holder are
        // filled.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_booking_ticket, viewGroup, false);
        return new TicketListViewHolder(view);
    }

    public void bindTicketHolder(TicketListViewHolder holder, int position) {
        // Nothing is reset before the try, and the station lookups come first. A BaseException
        // from one leaves the date, train and time views with the recycled row's values.
        try {
            holder.sourceView.setText(stationRepo.getStationsByCode(tickets.get(position).getStartSta().getStaCode()).get(0).getStaName());
            holder.destinationView.setText(stationRepo.getStationsByCode(tickets.get(position).getDestinationSta().getStaCode()).get(0).getStaName());
            // Parsed with a literal Z pattern and shown as dd/MM/yyyy through AppUtils.
            holder.dateView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(tickets.get(position).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'"),"dd/MM/yyyy"));
            holder.trainNameView.setText(tickets.get(position).getTrainCode());
            holder.timeView.setText(tickets.get(position).getTime());
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}
