/*
 * Maps a reply into two lists of SearchingSeat under the keys ChoChinhs and ChoPhus. Unlike the
 * sibling responses, it does not extend BaseResponse.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.SearchingSeat;

public class SeatByWagonResponse {

    /**
     * A key missing from the JSON leaves its list null rather than empty, so callers must check
     * before iterating.
     */
    @SerializedName("ChoChinhs")
    private ArrayList<SearchingSeat> ChoChinhs;
    @SerializedName("ChoPhus")
    private ArrayList<SearchingSeat> ChoPhus;

    public SeatByWagonResponse() {

    }

    public ArrayList<SearchingSeat> getChoChinhs() {
        return ChoChinhs;
    }

    public void setChoChinhs(ArrayList<SearchingSeat> choChinhs) {
        ChoChinhs = choChinhs;
    }

    public ArrayList<SearchingSeat> getChoPhus() {
        return ChoPhus;
    }

    public void setChoPhus(ArrayList<SearchingSeat> choPhus) {
        ChoPhus = choPhus;
    }

    /**
     * The lists print through ArrayList.toString, which calls toString on each SearchingSeat.
     */
    @Override
    public String toString() {
        return "SeatByWagonResponse{" +
                "ChoChinhs=" + ChoChinhs +
                ", ChoPhus=" + ChoPhus +
                '}';
    }
}
