/*
 * Request body naming a train id, a list of LoaiCho strings, a coach id and a booking code. It has
 * no @SerializedName, so Gson uses the field names DMTauId, LoaiCho, DMToaVLId and BookingCode as
 * JSON keys. Renaming a field therefore changes the wire format.
 */
package vn.cylano.app.service.request.sender;

import java.util.ArrayList;

public class SeatByWagon {
    private int DMTauId;
    private ArrayList<String> LoaiCho;
    private int DMToaVLId;
    private String BookingCode;

    /**
     * Stores the list reference as passed, so later changes to that list appear in this object.
     */
    public SeatByWagon(int DMTauId, ArrayList<String> loaiCho, int DMToaVLId, String BookingCode) {
        this.DMTauId = DMTauId;
        LoaiCho = loaiCho;
        this.DMToaVLId = DMToaVLId;
        this.BookingCode = BookingCode;
    }

    public int getDMTauId() {
        return DMTauId;
    }

    public void setDMTauId(int DMTauId) {
        this.DMTauId = DMTauId;
    }

    public ArrayList<String> getLoaiCho() {
        return LoaiCho;
    }

    public void setLoaiCho(ArrayList<String> loaiCho) {
        LoaiCho = loaiCho;
    }

    public int getDMToaVLId() {
        return DMToaVLId;
    }

    public void setDMToaVLId(int DMToaVLId) {
        this.DMToaVLId = DMToaVLId;
    }

    @Override
    public String toString() {
        // Lists only three of the four fields; BookingCode does not appear.
        return "SeatByWagon{" +
                "DMTauId=" + DMTauId +
                ", LoaiCho=" + LoaiCho +
                ", DMToaVLId=" + DMToaVLId +
                '}';
    }

    public String getBookingCode() {
        return BookingCode;
    }

    public void setBookingCode(String bookingCode) {
        BookingCode = bookingCode;
    }
}
