/*
 * Carries one ticket both as a Gson target for booking JSON and as an ORMLite row in the ticket
 * table managed by TicketDao. Fields with @DatabaseField persist to the columns named by the
 * constants. Fields with only @SerializedName exist just in memory and JSON. passengerType has no
 * annotation at all. The two stations and the seat class are stored as foreign keys and loaded
 * back as full objects on each read. Implementing Serializable lets a whole ticket be written out
 * as Java serialized bytes.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import vn.cylano.app.models.dao.TicketDao;

@DatabaseTable(daoClass = TicketDao.class, tableName = "ticket")
public class Ticket extends BaseEntity implements Serializable{

	/**
	 * Column names shared with the annotations below. No constant exists for cusCode, whose column
	 * simply takes its field name.
	 */
	public static final String TICKET_ID = "ticketId";
	public static final String BOOKING_CODE = "bookingCode";
	public static final String STATUS = "status";
	public static final String PURCHASE = "purchase";
	public static final String NAME = "name";
	public static final String PASSPORT = "passport";
	public static final String PAYMENT_METHOD = "paymentMethod";
	public static final String TIME = "time";
	public static final String PAYMENT_ID = "paymentId";
	public static final String SEAT = "seat";
	public static final String COACH = "coach";
	public static final String SELL_DATE = "sellDate";
	public static final String TRAIN_CODE = "trainCode";
	public static final String START_DATE = "startDate";
	public static final String XP_DATE = "xpDate";
	public static final String QR_CODE = "qrCode";
	public static final String PRICE = "price";
	public static final String ID = "id";
	public static final String MOBILE = "mobile";
	public static final String IDENTITY = "identity";

	/**
	 * Primary key: rows are identified by ticketId, not by id below, which is an ordinary text
	 * column. Both start as empty strings, so a freshly built ticket meets the non-null key rule
	 * until real values arrive.
	 */
	@SerializedName("TicketID")
	@DatabaseField(id = true, columnName = TICKET_ID, canBeNull = false)
	private String ticketId = "";

	@SerializedName("Id")
	@DatabaseField(columnName = ID)
	private String id = "";

	@SerializedName("BookingCode")
	@DatabaseField(columnName = BOOKING_CODE)
	private String bookingCode = "";

	@SerializedName("HoTen")
	@DatabaseField(columnName = NAME)
	private String name = "";

	@SerializedName("GiayTo")
	@DatabaseField(columnName = PASSPORT)
	private String passport = "";

	@SerializedName("GioDi")
	@DatabaseField(columnName = TIME)
	private String time = "";

	@SerializedName("ToaSo")
	@DatabaseField(columnName = COACH)
	private String coach = "";

	@SerializedName("MacTau")
	@DatabaseField(columnName = TRAIN_CODE)
	private String trainCode = "";

	@SerializedName("NgayDi")
	@DatabaseField(columnName = START_DATE)
	private String startDate = "";

	@SerializedName("NgayXP")
	@DatabaseField(columnName = XP_DATE)
	private String xpDate = "";

	@SerializedName("QRCode")
	@DatabaseField(columnName = QR_CODE)
	private String qrCode = "";

	@SerializedName("NgayBan")
	@DatabaseField(columnName = SELL_DATE)
	private String sellDate = "";

	/**
	 * purchase is a long while price below is an int. Both stay 0 when their JSON key is missing.
	 */
	@SerializedName("TienThu")
	@DatabaseField(columnName = PURCHASE)
	private long purchase;

	@SerializedName("GiaVe")
	@DatabaseField(columnName = PRICE)
	private int price;

	/**
	 * Status, payment method and payment id are plain ints with no range checked here. Missing
	 * keys leave them at 0.
	 */
	@SerializedName("Status")
	@DatabaseField(columnName = STATUS)
	private int status;

	@SerializedName("PaymentMethod")
	@DatabaseField(columnName = PAYMENT_METHOD)
	private int paymentMethod;

	@SerializedName("PaymentId")
	@DatabaseField(columnName = PAYMENT_ID)
	private int paymentId;

	@SerializedName("ChoSo")
	@DatabaseField(columnName = SEAT)
	private int seat;

	@SerializedName("TenLoaiCho")
	private String seatName = "";

	/**
	 * startStaCode holds the raw station code from JSON, while startSta below is the stored
	 * Station link. Nothing in this class copies one into the other, and the same holds for the
	 * destination pair.
	 */
	@SerializedName("MaGaDi")
	private String startStaCode = "";

	@SerializedName("MaGaDen")
	private String destinationStaCode = "";

	@SerializedName("LoaiCho")
	private String seatCode = "";

	/**
	 * There is no columnName, so ORMLite names the column after the field, cusCode.
	 */
	@SerializedName("MaPT")
	@DatabaseField
	private String cusCode = "";

    /**
     * Foreign link stored as the Station key (staCode) in a column ORMLite names startSta_id.
     * canBeNull=false means it must be set before the ticket is saved. foreignAutoRefresh reloads
     * the whole Station on every query.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
	private Station startSta;

	/**
	 * Same foreign pattern as startSta, stored in the seatClass_id column.
	 */
	@DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
	private SeatClass seatClass;

	@DatabaseField(columnName = MOBILE)
	private String mobile;

	@DatabaseField(columnName = IDENTITY)
	private String identity;

    /**
     * Second Station link, for the destination. It is kept in destinationSta_id and loaded the
     * same way as startSta.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
	private Station destinationSta;

	/**
	 * Not stored in the table. With default naming, Gson handles it under the key passengerType.
	 */
	private PassengerType passengerType;


	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getBookingCode() {
		return bookingCode;
	}

	public void setBookingCode(String bookingCode) {
		this.bookingCode = bookingCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getPurchase() {
		return purchase;
	}

	public void setPurchase(long purchase) {
		this.purchase = purchase;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}

	public String getCoach() {
		return coach;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getXpDate() {
		return xpDate;
	}

	public void setXpDate(String xpDate) {
		this.xpDate = xpDate;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getSellDate() {
		return sellDate;
	}

	public void setSellDate(String sellDate) {
		this.sellDate = sellDate;
	}

	public SeatClass getSeatClass() {
		return seatClass;
	}

	public void setSeatClass(SeatClass seatClass) {
		this.seatClass = seatClass;
	}

	public Station getStartSta() {
		return startSta;
	}

	public void setStartSta(Station startSta) {
		this.startSta = startSta;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Station getDestinationSta() {
		return destinationSta;
	}

	public void setDestinationSta(Station destinationSta) {
		this.destinationSta = destinationSta;
	}

	public PassengerType getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(PassengerType passengerType) {
		this.passengerType = passengerType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getStartStaCode() {
		return startStaCode;
	}

	public void setStartStaCode(String startStaCode) {
		this.startStaCode = startStaCode;
	}

	public String getDestinationStaCode() {
		return destinationStaCode;
	}

	public void setDestinationStaCode(String destinationStaCode) {
		this.destinationStaCode = destinationStaCode;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getCusCode() {
		return cusCode;
	}

	public void setCusCode(String cusCode) {
		this.cusCode = cusCode;
	}

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * Lists scalar fields only. The Station, SeatClass and PassengerType references are left out.
	 * mobile and identity print unquoted and show null when unset.
	 */
	@Override
	public String toString() {
		return "Ticket{" +
				"ticketId='" + ticketId + '\'' +
				", id='" + id + '\'' +
				", bookingCode='" + bookingCode + '\'' +
				", status=" + status +
				", purchase=" + purchase +
				", name='" + name + '\'' +
				", passport='" + passport + '\'' +
				", paymentMethod=" + paymentMethod +
				", time='" + time + '\'' +
				", paymentId=" + paymentId +
				", seat=" + seat +
				", coach='" + coach + '\'' +
				", trainCode='" + trainCode + '\'' +
				", startDate='" + startDate + '\'' +
				", xpDate='" + xpDate + '\'' +
				", price=" + price +
				", qrCode='" + qrCode + '\'' +
				", sellDate='" + sellDate + '\'' +
				", seatName='" + seatName + '\'' +
				", startStaCode='" + startStaCode + '\'' +
				", destinationStaCode='" + destinationStaCode + '\'' +
				", seatCode='" + seatCode + '\'' +
				", cusCode='" + cusCode + '\'' +
				", mobile=" + mobile +
				", identity=" + identity +
                '}';
    }
}
