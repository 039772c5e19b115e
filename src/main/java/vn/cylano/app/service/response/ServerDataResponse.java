/*
 * Maps a server reply carrying a data version string and four reference lists: stations, seat
 * groups, seat classes and passenger types. It adds these to the fields of BaseResponse. Gson
 * binds each list to its JSON key. Every getter returns the stored list itself, and every setter
 * replaces it, so this object does no copying in either direction.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.SeatGroup;
import vn.cylano.app.models.entities.Station;

public class ServerDataResponse extends BaseResponse {
    /**
     * The version is kept as a String exactly as sent. Nothing here parses or compares it.
     */
    @SerializedName("DataVersion")
    private String dataVersion;
    @SerializedName("ListGaBacNam")
    private ArrayList<Station> stationLists;
    @SerializedName("ListNhomCho")
    private ArrayList<SeatGroup> seatGroups;
    @SerializedName("ListLoaiCho")
    private ArrayList<SeatClass> seatClasses;
    @SerializedName("ListDoiTuongKH")
    private ArrayList<PassengerType> passengerTypes;

    /**
     * The constructor stores all five references directly. Passing null for any list leaves that
     * field null, and later edits to a passed list are visible through the matching getter.
     */
    public ServerDataResponse(String dataVersion, ArrayList<Station> stationLists,
                              ArrayList<SeatGroup> seatGroups, ArrayList<SeatClass> seatClasses,
                              ArrayList<PassengerType> passengerTypes) {
        this.dataVersion = dataVersion;
        this.stationLists = stationLists;
        this.seatGroups = seatGroups;
        this.seatClasses = seatClasses;
        this.passengerTypes = passengerTypes;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * This returns the live list, so adding to or removing from it changes this response's
     * contents.
     */
    public ArrayList<Station> getStationLists() {
        return stationLists;
    }

    public void setStationLists(ArrayList<Station> stationLists) {
        this.stationLists = stationLists;
    }

    public ArrayList<SeatGroup> getSeatGroups() {
        return seatGroups;
    }

    public void setSeatGroups(ArrayList<SeatGroup> seatGroups) {
        this.seatGroups = seatGroups;
    }

    public ArrayList<SeatClass> getSeatClasses() {
        return seatClasses;
    }

    public void setSeatClasses(ArrayList<SeatClass> seatClasses) {
        this.seatClasses = seatClasses;
    }

    public ArrayList<PassengerType> getPassengerTypes() {
        return passengerTypes;
    }

    public void setPassengerTypes(ArrayList<PassengerType> passengerTypes) {
        this.passengerTypes = passengerTypes;
    }

    /**
     * Only dataVersion is quoted in the output. The lists print through ArrayList.toString and
     * their elements' own toString.
     */
    @Override
    public String toString() {
        // A missing dataVersion or list prints as null.
        return "ServerDataResponse{" +
                "dataVersion='" + dataVersion + '\'' +
                ", stationLists=" + stationLists +
                ", seatGroups=" + seatGroups +
                ", seatClasses=" + seatClasses +
                ", passengerTypes=" + passengerTypes +
                '}';
    }
}
