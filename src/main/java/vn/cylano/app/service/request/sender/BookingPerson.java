/*
 * Holds eight text values for the person making a booking, which Gson sends as a JSON object keyed
 * BookingCode, HoTen, SoGiayTo, Email, Mobile, CongTy, DiaChi and MST. An instance can be built
 * whole through the eight-argument constructor, or built empty and filled through setters.
 * SaveBookingSender carries one instance under its BookingPerson key.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class BookingPerson {

	@SerializedName("BookingCode")
	private String mBookingCode;

	@SerializedName("HoTen")
	private String mHoten;

	@SerializedName("SoGiayTo")
	private String mSoGiayTo;

	@SerializedName("Email")
	private String mEmail;

	@SerializedName("Mobile")
	private String mMobile;

	@SerializedName("CongTy")
	private String mCongty;

	@SerializedName("DiaChi")
	private String mDiachi;

	@SerializedName("MST")
	private String mMST;

	/**
	 * Arguments go into fields in the order of the parameter list. Swapping two String arguments
	 * still compiles, and the values are then sent under the wrong keys.
	 */
	public BookingPerson(String pmBookingCode, String pmHoten,
			String pmSoGiayTo, String pmEmail, String pmMobile,
			String pmCongty, String pmDiachi, String pmMST) {
		super();
		this.mBookingCode = pmBookingCode;
		this.mHoten = pmHoten;
		this.mSoGiayTo = pmSoGiayTo;
		this.mEmail = pmEmail;
		this.mMobile = pmMobile;
		this.mCongty = pmCongty;
		this.mDiachi = pmDiachi;
		this.mMST = pmMST;
	}

	/**
	 * Leaves every field null. Gson omits null fields by default, so an object only partly filled
	 * through setters serializes with just the keys that were set.
	 */
	public BookingPerson()
	{

	}

	public String getmBookingCode() {
		return mBookingCode;
	}

	public void setmBookingCode(String pmBookingCode) {
		this.mBookingCode = pmBookingCode;
	}

	public String getmHoten() {
		return mHoten;
	}

	public void setmHoten(String pmHoten) {
		this.mHoten = pmHoten;
	}

	public String getmSoGiayTo() {
		return mSoGiayTo;
	}

	public void setmSoGiayTo(String pmSoGiayTo) {
		this.mSoGiayTo = pmSoGiayTo;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String pmEmail) {
		this.mEmail = pmEmail;
	}

	public String getmMobile() {
		return mMobile;
	}

	public void setmMobile(String pmMobile) {
		this.mMobile = pmMobile;
	}

	public String getmCongty() {
		return mCongty;
	}

	public void setmCongty(String pmCongty) {
		this.mCongty = pmCongty;
	}

	public String getmDiachi() {
		return mDiachi;
	}

	public void setmDiachi(String pmDiachi) {
		this.mDiachi = pmDiachi;
	}

	public String getmMST() {
		return mMST;
	}

	public void setmMST(String pmMST) {
		this.mMST = pmMST;
	}

	@Override
	public String toString() {
		// Labels use the Java field names, not the JSON keys.
		return "BookingPerson{" +
				"mBookingCode='" + mBookingCode + '\'' +
				", mHoten='" + mHoten + '\'' +
				", mSoGiayTo='" + mSoGiayTo + '\'' +
				", mEmail='" + mEmail + '\'' +
				", mMobile='" + mMobile + '\'' +
				", mCongty='" + mCongty + '\'' +
				", mDiachi='" + mDiachi + '\'' +
				", mMST='" + mMST + '\'' +
				'}';
	}
}
