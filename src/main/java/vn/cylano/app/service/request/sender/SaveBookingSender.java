/*
 * Top-level request body that groups a list of TicketCartSender entries, one BookingPerson and two
 * version strings, serialized by Gson under HanhKhachs, BookingPerson, AppVersion and DataVersion.
 * The constructor keeps the passed list itself, so changes made to that list before serialization
 * are included.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveBookingSender {
	
	/**
	 * Declared as ArrayList, so callers must pass that concrete list type. Each element is
	 * serialized according to TicketCartSender's own fields.
	 */
	@SerializedName("HanhKhachs")
	private ArrayList<TicketCartSender> mTicketCarts;
	
	@SerializedName("BookingPerson")
	private BookingPerson mBookingPerson;
	
	@SerializedName("AppVersion")
	private String mAppVer;
	
	@SerializedName("DataVersion")
	private String mDataVer;

	public SaveBookingSender(ArrayList<TicketCartSender> pTicketCarts, BookingPerson pBookingPerson, String pmAppVer,
			String pmDataVer) {
		super();
		this.mTicketCarts = pTicketCarts;
		this.mBookingPerson = pBookingPerson;
		this.mAppVer = pmAppVer;
		this.mDataVer = pmDataVer;
	}

	public ArrayList<TicketCartSender> getmTicketCarts() {
		return mTicketCarts;
	}

	public void setmTicketCarts(ArrayList<TicketCartSender> pTicketCarts) {
		this.mTicketCarts = pTicketCarts;
	}

	public BookingPerson getmBookingPerson() {
		return mBookingPerson;
	}

	public void setmBookingPerson(BookingPerson pBookingPerson) {
		this.mBookingPerson = pBookingPerson;
	}

	public String getmAppVer() {
		return mAppVer;
	}

	public void setmAppVer(String pmAppVer) {
		this.mAppVer = pmAppVer;
	}

	public String getmDataVer() {
		return mDataVer;
	}

	public void setmDataVer(String pmDataVer) {
		this.mDataVer = pmDataVer;
	}

	@Override
	public String toString() {
		// Nested objects print through their own toString, which BookingPerson overrides.
		return "SaveBookingSender{" +
				"mTicketCarts=" + mTicketCarts +
				", mBookingPerson=" + mBookingPerson +
				", mAppVer='" + mAppVer + '\'' +
				", mDataVer='" + mDataVer + '\'' +
				'}';
	}
}
