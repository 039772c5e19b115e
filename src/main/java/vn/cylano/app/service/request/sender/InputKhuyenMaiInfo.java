/*
 * Two-string request part sent by Gson under the keys KenhBanVe and MaCV. AdjustPrice embeds one
 * instance under its InputKhuyenMaiInfo key.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class InputKhuyenMaiInfo {
	
	@SerializedName("KenhBanVe")
	private String mKenhbanve;
	
	@SerializedName("MaCV")
	private String mMacv;
	
	
	/**
	 * The second argument fills the MaCV key.
	 */
	public InputKhuyenMaiInfo(String pKenhbanve, String pmamv) {
		super();
		this.mKenhbanve = pKenhbanve;
		this.mMacv = pmamv;
	}
	
	public String getKenhbanve() {
		return mKenhbanve;
	}
	public void setKenhbanve(String pKenhbanve) {
		this.mKenhbanve = pKenhbanve;
	}
	public String getMacv() {
		return mMacv;
	}
	public void setMacv(String pmacv) {
		this.mMacv = pmacv;
	}
	
	
	
}
