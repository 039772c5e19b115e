/*
 * Maps a reply holding a booking code and the list of SearchingTrain under ListTau, adding them to
 * the fields of BaseResponse.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.SearchingTrain;

public class TrainSearchingResponse extends BaseResponse {
    @SerializedName("BookingCode")
    private String bookingCode;
    @SerializedName("ListTau")
    private ArrayList<SearchingTrain> listTau;

    /**
     * Both values are stored as given, so the list is shared with the caller rather than copied.
     */
    public TrainSearchingResponse(String bookingCode, ArrayList<SearchingTrain> listTau) {
        this.bookingCode = bookingCode;
        this.listTau = listTau;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    /**
     * This returns the live list, so changes made through it alter this response.
     */
    public ArrayList<SearchingTrain> getListTau() {
        return listTau;
    }

    public void setListTau(ArrayList<SearchingTrain> listTau) {
        this.listTau = listTau;
    }

    @Override
    public String toString() {
        // A missing bookingCode or listTau prints as null.
        return "TrainSearchingResponse{" +
                "bookingCode='" + bookingCode + '\'' +
                ", listTau=" + listTau +
                '}';
    }
}
