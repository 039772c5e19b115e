/*
 * Holds one train entry from a train search response, parsed by Gson through the SerializedName
 * keys and Serializable for Java serialization; it is not stored in any table. It carries station
 * codes, names and KM values for both ends, start and arrival dates and times, seat totals, and a
 * nested list of WagonResponse objects under ToaXes. The string fields start as empty strings, so
 * a key missing from the JSON leaves "" rather than null. The ints default to 0, and ToaXes stays
 * null.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.cylano.app.service.response.WagonResponse;

public class SearchingTrain implements Serializable {

    @SerializedName("Id")
    private int id;

    @SerializedName("DMTauVatLyId")
    private int physicalTrainId;

    @SerializedName("MaGaDi")
    private String startStaCode = "";

    @SerializedName("TenGaDi")
    private String startStaName = "";

    @SerializedName("MaGaDen")
    private String destinationStaCode = "";

    @SerializedName("TenGaDen")
    private String destinationStaName = "";

    /**
     * Both KM values arrive as strings; working out the gap between the two ends, for example
     * "125" and "340" giving 215, needs numeric parsing first.
     */
    @SerializedName("GaDiKM")
    private String startStaKM = "";

    @SerializedName("GaDenKM")
    private String destinationStaKM = "";

    @SerializedName("NgayDi")
    private String startDate = "";

    @SerializedName("NgayDen")
    private String arriveDate = "";

    @SerializedName("MacTau")
    private String trainCode = "";

    @SerializedName("GioDi")
    private String startTime = "";

    @SerializedName("GioDen")
    private String endTime = "";

    /**
     * Both totals default to 0 when their key is absent, so a 0 alone cannot tell an empty train
     * from a missing value.
     */
    @SerializedName("TongChoCon")
    private int availableSeatTotal;

    @SerializedName("TongChoLock")
    private int lockSeatTotal;

    @SerializedName("NgayXP")
    private String XPDate = "";

    /**
     * Unlike the other date fields, this one is read as an int and defaults to 0.
     */
    @SerializedName("Ngay")
    private int Date;

    /**
     * Each array element is parsed into a WagonResponse; the list is null when the key is absent,
     * so code iterating getToaXes must check for null.
     */
    @SerializedName("ToaXes")
    private ArrayList<WagonResponse> ToaXes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhysicalTrainId() {
        return physicalTrainId;
    }

    public void setPhysicalTrainId(int physicalTrainId) {
        this.physicalTrainId = physicalTrainId;
    }

    public String getStartStaCode() {
        return startStaCode;
    }

    public void setStartStaCode(String startStaCode) {
        this.startStaCode = startStaCode;
    }

    public String getStartStaName() {
        return startStaName;
    }

    public void setStartStaName(String startStaName) {
        this.startStaName = startStaName;
    }

    public String getDestinationStaCode() {
        return destinationStaCode;
    }

    public void setDestinationStaCode(String destinationStaCode) {
        this.destinationStaCode = destinationStaCode;
    }

    public String getDestinationStaName() {
        return destinationStaName;
    }

    public void setDestinationStaName(String destinationStaName) {
        this.destinationStaName = destinationStaName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public String getTrainCode() {
        return trainCode;
    }

    public void setTrainCode(String trainCode) {
        this.trainCode = trainCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAvailableSeatTotal() {
        return availableSeatTotal;
    }

    public void setAvailableSeatTotal(int availableSeatTotal) {
        this.availableSeatTotal = availableSeatTotal;
    }

    public int getLockSeatTotal() {
        return lockSeatTotal;
    }

    public void setLockSeatTotal(int lockSeatTotal) {
        this.lockSeatTotal = lockSeatTotal;
    }

    public String getXPDate() {
        return XPDate;
    }

    public void setXPDate(String XPDate) {
        this.XPDate = XPDate;
    }

    public int getDate() {
        return Date;
    }

    public void setDate(int date) {
        Date = date;
    }

    public String getStartStaKM() {
        return startStaKM;
    }

    public void setStartStaKM(String startStaKM) {
        this.startStaKM = startStaKM;
    }

    public String getDestinationStaKM() {
        return destinationStaKM;
    }

    public void setDestinationStaKM(String destinationStaKM) {
        this.destinationStaKM = destinationStaKM;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up in this
     * object.
     */
    public ArrayList<WagonResponse> getToaXes() {
        return ToaXes;
    }

    public void setToaXes(ArrayList<WagonResponse> toaXes) {
        ToaXes = toaXes;
    }

    /**
     * Includes the ToaXes list through its own toString, so the output grows with the number of
     * wagons.
     */
    @Override
    public String toString() {
        return "SearchingTrain{" +
                "id=" + id +
                ", physicalTrainId=" + physicalTrainId +
                ", startStaCode='" + startStaCode + '\'' +
                ", startStaName='" + startStaName + '\'' +
                ", destinationStaCode='" + destinationStaCode + '\'' +
                ", destinationStaName='" + destinationStaName + '\'' +
                ", startStaKM='" + startStaKM + '\'' +
                ", destinationStaKM='" + destinationStaKM + '\'' +
                ", startDate='" + startDate + '\'' +
                ", arriveDate='" + arriveDate + '\'' +
                ", trainCode='" + trainCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", availableSeatTotal=" + availableSeatTotal +
                ", lockSeatTotal=" + lockSeatTotal +
                ", XPDate='" + XPDate + '\'' +
                ", Date=" + Date +
                ", ToaXes=" + ToaXes +
                '}';
    }
}
