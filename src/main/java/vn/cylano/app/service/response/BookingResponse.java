/*
 * Maps a response whose DanhSachBooking JSON array Gson reads into a list of PendingTicket, adding
 * that list to whatever BaseResponse carries.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.PendingTicket;

public class BookingResponse extends BaseResponse {
    @SerializedName("DanhSachBooking")
    private ArrayList<PendingTicket> listBookingUnpaid;

    public BookingResponse(ArrayList<PendingTicket> listBookingUnpaid) {
        this.listBookingUnpaid = listBookingUnpaid;
    }

    public ArrayList<PendingTicket> getListBookingUnpaid() {
        return listBookingUnpaid;
    }

    public void setListBookingUnpaid(ArrayList<PendingTicket> listBookingUnpaid) {
        this.listBookingUnpaid = listBookingUnpaid;
    }

    @Override
    public String toString() {
        // Only the booking list is printed here; nothing from BaseResponse appears.
        return "BookingResponse{" + "listBookingUnpaid=" + listBookingUnpaid + '}';
    }
}
