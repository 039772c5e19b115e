/*
 * A plain holder for one seat entry that Gson parses from search results, keyed by the
 * SerializedName annotations; it is not mapped to any table. Implementing Serializable lets it be
 * written with Java serialization, and SeatEntity wraps it with a holding flag. No field has an
 * initializer, so keys missing from the JSON leave strings null and numbers 0.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchingSeat implements Serializable {

    @SerializedName("Id")
    private int Id;

    @SerializedName("DMToaXeVatLyId")
    private int physicalToaId;
    @SerializedName("DMLoaiChoId")
    private int typeSitID;

    /**
     * Kept as a string, so seat numbers keep any leading zeros or letters and compare as text:
     * "09" stays "09", and "10" sorts before "9".
     */
    @SerializedName("ChoSo")
    private String choNum;

    @SerializedName("LoaiCho")
    private String sitType;

    /**
     * Parsed from a JSON number; an absent key leaves 0.0.
     */
    @SerializedName("GiaVe")
    private double ticketPrice;

    @SerializedName("TicketId")
    private int ticketId;

    @SerializedName("ToaXe")
    private String toaName;

    @SerializedName("ToaSo")
    private String toaNum;

    @SerializedName("ToaXeLayout")
    private int toaLayout;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPhysicalToaId() {
        return physicalToaId;
    }

    public void setPhysicalToaId(int physicalToaId) {
        this.physicalToaId = physicalToaId;
    }

    public int getTypeSitID() {
        return typeSitID;
    }

    public void setTypeSitID(int typeSitID) {
        this.typeSitID = typeSitID;
    }

    public String getChoNum() {
        return choNum;
    }

    public void setChoNum(String choNum) {
        this.choNum = choNum;
    }

    public String getSitType() {
        return sitType;
    }

    public void setSitType(String sitType) {
        this.sitType = sitType;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getToaName() {
        return toaName;
    }

    public void setToaName(String toaName) {
        this.toaName = toaName;
    }

    public String getToaNum() {
        return toaNum;
    }

    public void setToaNum(String toaNum) {
        this.toaNum = toaNum;
    }

    public int getToaLayout() {
        return toaLayout;
    }

    public void setToaLayout(int toaLayout) {
        this.toaLayout = toaLayout;
    }

    /**
     * Builds a one-line summary for logging; string values other than choNum are shown in single
     * quotes.
     */
    @Override
    public String toString() {
        return "SearchingSeat{" +
                "Id=" + Id +
                ", physicalToaId=" + physicalToaId +
                ", typeSitID=" + typeSitID +
                ", choNum=" + choNum +
                ", sitType='" + sitType + '\'' +
                ", ticketPrice=" + ticketPrice +
                ", ticketId=" + ticketId +
                ", toaNum='" + toaNum + '\'' +
                ", toaLayout=" + toaLayout +
                '}';
    }
}
