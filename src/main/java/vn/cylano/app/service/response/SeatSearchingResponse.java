/*
 * Wraps the list of SearchingSeat found under the Chos key, on top of the fields of BaseResponse.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.cylano.app.models.entities.SearchingSeat;

public class SeatSearchingResponse extends BaseResponse {
    @SerializedName("Chos")
    private ArrayList<SearchingSeat> listCho;

    /**
     * The list is stored as given, so later changes the caller makes to it show up here.
     */
    public SeatSearchingResponse(ArrayList<SearchingSeat> listCho) {
        this.listCho = listCho;
    }

    public ArrayList<SearchingSeat> getListCho() {
        return listCho;
    }

    public void setListCho(ArrayList<SearchingSeat> listCho) {
        this.listCho = listCho;
    }

    @Override
    public String toString() {
        // A missing listCho prints as null.
        return "SeatSearchingResponse{" +
                "listCho=" + listCho +
                '}';
    }
}
