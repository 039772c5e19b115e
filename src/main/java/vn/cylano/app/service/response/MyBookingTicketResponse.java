package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.Ticket;

/**
 * Reply of GetMyTickets and GetMyBookingTickets.
 */
public class MyBookingTicketResponse extends BaseResponse {
    @SerializedName("Tickets")
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
