package vn.cylano.app.models.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The tickets of one booking group, handed to the ticket pager in a Bundle.
 */
public class TicketList implements Serializable {
    private List<Ticket> listTicket;

    public List<Ticket> getListTicket() {
        return listTicket;
    }

    public void setListTicket(List<Ticket> listTicket) {
        this.listTicket = listTicket;
    }
}
