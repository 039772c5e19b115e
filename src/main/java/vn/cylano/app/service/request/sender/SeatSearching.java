/*
 * Serializable request holding a DMTauId string, a LoaiCho list and three ints keyed DMToaVLId,
 * ChoId and NumItems. All five are set by the single constructor and can be changed through
 * setters.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatSearching implements Serializable {
	
	/**
	 * Held as a String, so Gson writes DMTauId as a JSON string, whereas HoldingTicket sends the
	 * same key as a number.
	 */
	@SerializedName("DMTauId")
	private String trainCode;

	/**
	 * Under Gson's defaults a null list is omitted from the JSON, while an empty list is sent as
	 * [].
	 */
	@SerializedName("LoaiCho")
	private ArrayList<String> sitType;

	@SerializedName("DMToaVLId")
	private int toaCode;

	@SerializedName("ChoId")
	private int sitID;

	@SerializedName("NumItems")
	private int numItems;

	public SeatSearching(String trainCode, ArrayList<String> sitType, int toaCode, int sitID, int numItems) {
		this.trainCode = trainCode;
		this.sitType = sitType;
		this.toaCode = toaCode;
		this.sitID = sitID;
		this.numItems = numItems;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public void setTrainCode(String pTrainCode) {
		trainCode = pTrainCode;
	}

	public ArrayList<String> getSitType() {
		return sitType;
	}

	public void setSitType(ArrayList<String> pSitType) {
		sitType = pSitType;
	}

	public int getToaCode() {
		return toaCode;
	}

	public void setToaCode(int pToaCode) {
		toaCode = pToaCode;
	}

	public int getSitID() {
		return sitID;
	}

	public void setSitID(int pSitID) {
		sitID = pSitID;
	}

	public int getNumItems() {
		return numItems;
	}

	public void setNumItems(int pNumItems) {
		numItems = pNumItems;
	}

	@Override
	public String toString() {
		// trainCode is printed without quotes even though it is a String.
		return "SeatSearching{" +
				"trainCode=" + trainCode +
				", sitType=" + sitType +
				", toaCode=" + toaCode +
				", sitID=" + sitID +
				", numItems=" + numItems +
				"}";
	}
}
