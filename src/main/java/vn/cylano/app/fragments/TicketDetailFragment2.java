/*
 * Lists every stored ticket that belongs to one group and opens a ticket detail screen when one is
 * tapped. The group is described by a comma-separated query string in the "keyQuery" argument.
 * loadData splits that string, shows the booking code, ticket count and station names in the
 * header, then loads all tickets from TicketService and keeps those whose start station,
 * destination, booking code, train code, time and start date all equal the query's fields. A tap
 * hands the whole filtered group and the tapped position to TicketDetailFragment. The action bar
 * is hidden on load and again whenever the fragment is shown after being hidden.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.entities.TicketList;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.models.service.TicketService;
import vn.cylano.app.views.adapters.TicketGroupDetailAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class TicketDetailFragment2 extends BaseFragment {
    private String queryString;
    private TextView bookingCodeText;
    private TextView ticketCountText;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private TextView sourceText, destinationText;
    private ImageView backImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_my_booking_ticket_fragment_detail;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewInRoot(R.id.img_back);
        sourceText = (TextView) findViewInRoot(R.id.tv_source);
        destinationText = (TextView) findViewInRoot(R.id.tv_destination);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().onBackPressed();
            }
        });
    }

    private void parseArguments() {
        // queryString is read only here, from loadData, and stays null until then.
        queryString = getArguments().getString("keyQuery");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the action bar again each time the fragment becomes visible, matching what
        // loadData does on first load.
        if (!hidden) {
            setActionBarShown(false);
        }
    }

    @Override
    protected void loadData() throws BaseException {
        setActionBarShown(false);
        parseArguments();
        bookingCodeText = (TextView) findViewInRoot(R.id.txt_booking_code);
        ticketCountText = (TextView) findViewInRoot(R.id.txt_number_ticket);
        recyclerView = (RecyclerView) findViewInRoot(R.id.list_group_detail);
        layoutManager = new LinearLayoutManager(getMainActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Query fields: start station, destination station, booking code, train code, time, start date, ticket count
        bookingCodeText.setText(queryString.split(",")[2]);
        ticketCountText.setText(queryString.split(",")[6]);
        String startStaCode = queryString.split(",")[0];
        String destinationStaCode = queryString.split(",")[1];
        // Each header station name is the first station the lookup returns for its code.
        sourceText.setText(new StationService().getStationsByCode(startStaCode).get(0).getStaName());
        destinationText.setText(new StationService().getStationsByCode(destinationStaCode).get(0).getStaName());
        final String bookingCode = queryString.split(",")[2];
        final String trainCode = queryString.split(",")[3];
        final String time = queryString.split(",")[4];
        final String startDate = queryString.split(",")[5];

        // Filtering happens in memory over every stored ticket, so its cost grows with the whole
        // ticket store, not with the group.
        final List<Ticket> tickets = new TicketService().getAll();
        final List<Ticket> groupTickets = filterTickets(tickets, startStaCode, destinationStaCode, bookingCode, trainCode, time, startDate);
        adapter = new TicketGroupDetailAdapter(groupTickets);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle args = new Bundle();
                // The group is wrapped in a serializable TicketList so it can travel in the Bundle
                // beside the tapped position.
                TicketList ticketList = new TicketList();
                ticketList.setListTicket(groupTickets);
                args.putSerializable("listTicket", ticketList);
                args.putInt("intCurrent", position);
                showFragment(TicketDetailFragment.class, TicketDetailFragment2.class, true, args);
            }
        }));
    }

    /**
     * Keeps, in their original order, the tickets whose six fields all equal the given values;
     * equals is exact and case-sensitive, so a start date written in another text format never
     * matches, and an empty input list gives an empty result.
     */
    private List<Ticket> filterTickets(List<Ticket> ticketList, String startStaCode, String destinationStaCode, String bookingCode, String trainCode, String time, String startDate) {
        List<Ticket> result = new ArrayList<>();
        for (int i = 0; i < ticketList.size(); i++) {
            if (ticketList.get(i).getStartSta().getStaCode().equals(startStaCode) &&
                    ticketList.get(i).getDestinationSta().getStaCode().equals(destinationStaCode) &&
                    ticketList.get(i).getBookingCode().equals(bookingCode) &&
                    ticketList.get(i).getTrainCode().equals(trainCode) &&
                    ticketList.get(i).getTime().equals(time) &&
                    ticketList.get(i).getStartDate().equals(startDate)
                    ) {
                result.add(ticketList.get(i));
            }
        }
        return result;
    }
}
