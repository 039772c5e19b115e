/*
 * Groups TicketCart objects under a text header.
 */
package vn.cylano.app.models.entities;

import java.util.ArrayList;

public class TicketCartGroup {

    /**
     * Null until setListTicketCart is called, because the constructor sets only the header.
     */
    private ArrayList <TicketCart> mListTicketCart;
    private String mHeader = "";

    public TicketCartGroup(String header) {
        this.mHeader = header;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in the group.
     */
    public ArrayList <TicketCart> getChildItemList() {
        return mListTicketCart;
    }

    public void setListTicketCart(ArrayList <TicketCart> listTicketCart) {
        this.mListTicketCart = listTicketCart;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }
}
