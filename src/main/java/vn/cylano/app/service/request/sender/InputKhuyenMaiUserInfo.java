/*
 * Request part holding an int booking type and two strings, serialized by Gson as BookingType,
 * VoucherCode and HoiVien. AdjustPrice embeds it under its InputKhuyenMaiUserInfo key.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class InputKhuyenMaiUserInfo {

	/**
	 * Being a primitive, this key is always written. A null VoucherCode or HoiVien string is
	 * dropped under Gson's default settings.
	 */
	@SerializedName("BookingType")
	private int mBookingtype;
	
	@SerializedName("VoucherCode")
	private String mVouchercode;
	
	@SerializedName("HoiVien")
	private String mHoivien;

	public InputKhuyenMaiUserInfo(int pmBookingtype, String pmVouchercode, String pmHoivien) {
		super();
		this.mBookingtype = pmBookingtype;
		this.mVouchercode = pmVouchercode;
		this.mHoivien = pmHoivien;
	}

	public int getBookingtype() {
		return mBookingtype;
	}

	public void setBookingtype(int pmBookingtype) {
		this.mBookingtype = pmBookingtype;
	}

	public String getVouchercode() {
		return mVouchercode;
	}

	public void setVouchercode(String pmVouchercode) {
		this.mVouchercode = pmVouchercode;
	}

	public String getHoivien() {
		return mHoivien;
	}

	public void setHoivien(String pmHoivien) {
		this.mHoivien = pmHoivien;
	}
	
	
}
