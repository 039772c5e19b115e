/*
 * Identifies one ticket, train, coach, seat and booking for a request, with every id held as an
 * int and serialized by Gson under the key shown on each field. It implements Serializable, so
 * instances can also pass through Java serialization. The two constructors differ in whether date
 * and direction are filled. Several accessor pairs read and write the same fields under a second
 * name.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HoldingTicket implements Serializable {

	@SerializedName("TicketId")
	private int ticketId;

	@SerializedName("DMTauId")
	private int trainId;

	@SerializedName("DMToaVLId")
	private int physicalCoachId;

	@SerializedName("DMChoVLId")
	private int physicalSeatId;

	@SerializedName("DMTauVLId")
	private int physicalTrainId;

	@SerializedName("BookingCode")
	private String bookingCode;

	/**
	 * Held as an int, so Gson sends a JSON number rather than a date string, and the number's
	 * meaning is set by whoever builds the object.
	 */
	@SerializedName("Ngay")
	private int date;

	@SerializedName("ChieuDi")
	private int direction;

	public HoldingTicket(int date, int ticketId, String bookingCode, int direction, int trainId, int physicalCoachId, int physicalSeatId, int physicalTrainId) {
		this.date = date;
		this.ticketId = ticketId;
		this.bookingCode = bookingCode;
		this.direction = direction;
		this.trainId = trainId;
		this.physicalCoachId = physicalCoachId;
		this.physicalSeatId = physicalSeatId;
		this.physicalTrainId = physicalTrainId;
	}

	/**
	 * Leaves date and direction at their int default of 0. Gson still sends both keys with the
	 * value 0, because primitive fields are never null.
	 */
	public HoldingTicket(int ticketId, int trainId, int physicalCoachId, int physicalSeatId, int physicalTrainId, String bookingCode) {
		this.ticketId = ticketId;
		this.trainId = trainId;
		this.physicalCoachId = physicalCoachId;
		this.physicalSeatId = physicalSeatId;
		this.physicalTrainId = physicalTrainId;
		this.bookingCode = bookingCode;
	}

	@Override
	public String toString() {
		// Prints trainId, physicalCoachId and physicalSeatId under the labels trainCode, toaCode
		// and choId, matching the alias accessors below.
		return "HoldingTicket{" +
				"date=" + date +
				", ticketId=" + ticketId +
				", bookingCode='" + bookingCode + '\'' +
				", direction=" + direction +
				", trainCode=" + trainId +
				", toaCode=" + physicalCoachId +
				", choId=" + physicalSeatId +
				", physicalTrainId=" + physicalTrainId +
				'}';
	}

	public int getDate() {
		return date;
	}

	public void setDate(int pDate) {
		date = pDate;
	}

	public int getTrainId() {
		return trainId;
	}

	public void setTrainId(int pTrainId) {
		trainId = pTrainId;
	}

	public int getPhysicalCoachId() {
		return physicalCoachId;
	}

	public void setPhysicalCoachId(int pPhysicalCoachId) {
		physicalCoachId = pPhysicalCoachId;
	}

	public int getPhysicalSeatId() {
		return physicalSeatId;
	}

	public void setPhysicalSeatId(int pPhysicalSeatId) {
		physicalSeatId = pPhysicalSeatId;
	}

	public int getTicketId() {
		return ticketId;
	}

	public void setTicketId(int pTicketId) {
		ticketId = pTicketId;
	}

	public String getBookingCode() {
		return bookingCode;
	}

	public void setBookingCode(String pBookingCode) {
		bookingCode = pBookingCode;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int pDirection) {
		direction = pDirection;
	}

	/**
	 * Alias of getTrainId that reads and writes the same trainId field. getToaCode and getChoId do
	 * the same for physicalCoachId and physicalSeatId, so setting a value through either name
	 * overwrites the other.
	 */
	public int getTrainCode() {
		return trainId;
	}

	public void setTrainCode(int pTrainCode) {
		trainId = pTrainCode;
	}

	public int getToaCode() {
		return physicalCoachId;
	}

	public void setToaCode(int pToaCode) {
		physicalCoachId = pToaCode;
	}

	public int getChoId() {
		return physicalSeatId;
	}

	public void setChoId(int pChoId) {
		physicalSeatId = pChoId;
	}

	public int getPhysicalTrainId() {
		return physicalTrainId;
	}

	public void setPhysicalTrainId(int pPhysicalTrainId) {
		physicalTrainId = pPhysicalTrainId;
	}
}
