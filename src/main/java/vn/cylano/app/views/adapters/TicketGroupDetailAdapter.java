/*
 * Shows the tickets of one group in a RecyclerView, one Ticket per row. Binding sets the train
 * code, passenger name, start date and time from the ticket. It then looks up the start and
 * destination station names through the shared StationService, and the seat class name through a
 * SeatClassService made on each bind.
 */
package vn.cylano.app.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.SeatClassService;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

public class TicketGroupDetailAdapter extends RecyclerView.Adapter<TicketGroupDetailAdapter.TicketGroupDetailViewHolder> {
    private List<Ticket> tickets;
    /**
     * Created once in the constructor and used for both station lookups of every bind.
     */
    private StationService stationRepo;

    @Override
    public void onBindViewHolder(TicketGroupDetailViewHolder holder, int position) {
        bindDetailHolder(holder, position);
    }

    @Override
    public TicketGroupDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }

    /**
     * The list is kept as given. getItemCount reads its size on each call, so it must be non-null.
     */
    public TicketGroupDetailAdapter(List<Ticket> tickets) {
        this.tickets = tickets;
        stationRepo = new StationService();

    }

    public static class TicketGroupDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView sourceView;
        public TextView destinationView;
        public TextView trainNameView;
        public TextView dateView;
        public TextView fullNameView;
        public TextView timeView;
        public TextView seatTypeView;

        public TicketGroupDetailViewHolder(View v) {
            super(v);
            sourceView = (TextView) v.findViewById(R.id.tv_source);
            destinationView = (TextView) v.findViewById(R.id.tv_destination);
            trainNameView = (TextView) v.findViewById(R.id.tv_train_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            fullNameView = (TextView) v.findViewById(R.id.tv_full_name);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            seatTypeView = (TextView) v.findViewById(R.id.tv_type_seat);
        }
    }

    /**
     * Inflates against the parent without attaching, leaving the RecyclerView to add the row. The
     * view type is unused.
     */
    public TicketGroupDetailViewHolder createDetailHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_booking_ticket_group_detail, viewGroup, false);
        return new TicketGroupDetailViewHolder(view);
    }

    public void bindDetailHolder(TicketGroupDetailViewHolder holder, int position) {
        // Everything is in one try, in order. The looked-up names start blank, so a BaseException
        // from a lookup leaves them empty instead of keeping the recycled row's names.
        holder.sourceView.setText(null);
        holder.destinationView.setText(null);
        holder.seatTypeView.setText(null);
        try {
            // A BaseException here skips every later line. If the date parse throws, the time
            // keeps the recycled row's value and all three looked-up names stay blank.
            Logger.logDebug("ngay tau chay : " + tickets.get(position).getStartDate() + " gio tau chay " + tickets.get(position).getTime());
            holder.trainNameView.setText(tickets.get(position).getTrainCode());
            holder.fullNameView.setText(tickets.get(position).getName());
            // The start date is parsed with a literal Z pattern and shown as dd/MM/yyyy through
            // AppUtils.
            holder.dateView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(tickets.get(position).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'"),"dd/MM/yyyy"));
            holder.timeView.setText(tickets.get(position).getTime());
            // The station code is passed to getStationsByCode, and the first result's name is
            // shown.
            holder.sourceView.setText(stationRepo.getStationsByCode(tickets.get(position).getStartSta().getStaCode()).get(0).getStaName());
            holder.destinationView.setText(stationRepo.getStationsByCode(tickets.get(position).getDestinationSta().getStaCode()).get(0).getStaName());
            // The seat class code goes to a new SeatClassService, and the first matching class's
            // name is shown. A failure here still leaves the station names already set.
            holder.seatTypeView.setText(new SeatClassService().getSeatClassesByCode(tickets.get(position).getSeatClass().getSeatCode()).get(0).getSeatName());
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}
