/*
 * Carries three values read by Gson: an integer Status, an integer Duration and a LockBD string;
 * the constructor and setters serve code that builds or edits an instance directly.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

/**
 * Mapping with response of Holding ticket process
 * from Server
 */
public class HoldTicketResponse {
    @SerializedName("Status")
    private int status;

    @SerializedName("Duration")
    private int duration;

    /**
     * The JSON key LockBD lands in a field named buyTicketTime and stays a raw string, with no
     * date parsing in this class.
     */
    @SerializedName("LockBD")
    private String buyTicketTime;

    public HoldTicketResponse(int status, int duration, String buyTicketTime) {
        this.status = status;
        this.duration = duration;
        this.buyTicketTime = buyTicketTime;
    }

    @Override
    public String toString() {
        return "HoldTicketResponse{" + "status=" + status + ", duration=" + duration + ", buyTicketTime=" + buyTicketTime + '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBuyTicketTime() {
        return buyTicketTime;
    }

    public void setBuyTicketTime(String buyTicketTime) {
        this.buyTicketTime = buyTicketTime;
    }
}
