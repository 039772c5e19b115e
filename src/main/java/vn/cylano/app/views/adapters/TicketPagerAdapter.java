/*
 * Pages through a TicketList, one TicketCardFragment2 per ticket, with the page count taken from
 * the list size each time it is asked.
 */
package vn.cylano.app.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.cylano.app.fragments.TicketCardFragment2;
import vn.cylano.app.models.entities.TicketList;

public class TicketPagerAdapter extends FragmentPagerAdapter {

    private TicketList tickets;
    public TicketPagerAdapter(FragmentManager fm, TicketList tickets) {
        super(fm);
        this.tickets = tickets;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds the fragment for the ticket at this page position; the position must be within
        // the ticket list.
        return TicketCardFragment2.newInstance(tickets.getListTicket().get(position));
    }

    @Override
    public int getCount() {
        return tickets.getListTicket().size();
    }
}
