/*
 * Describes one ticket held in the cart and lets the same object serve two layers: ORMLite stores
 * it as a row of the ticket_cart table through TicketCartDao, and Gson reads it from JSON. The
 * public String constants name each column. @SerializedName gives the JSON key for the fields that
 * carry one. A cart row is keyed by ticketId, so each saved row stands for one ticket. Every
 * method other than toString is a plain getter or setter over one field, so the class holds data
 * but runs no logic of its own.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import vn.cylano.app.models.dao.TicketCartDao;

/**
 * ORMLite binds this class to the ticket_cart table and creates its DAO as TicketCartDao. ORMLite
 * also needs a no-argument constructor to build rows; here that is the implicit one, since no
 * constructor is declared.
 */
@DatabaseTable(tableName = "ticket_cart", daoClass = TicketCartDao.class)
public class TicketCart extends BaseEntity implements Serializable{
	
	/**
	 * Queries against this table must use these strings, not the Java field names, because several
	 * differ. For example, START_STATION maps the field startStation to the column
	 * "cetStartStation", and MA_GA_DI keeps a capital M.
	 */
	public static final String TICKET_ID = "ticketId";
	public static final String START_STATION = "cetStartStation";
	public static final String DEST_STATION = "destStation";
	public static final String MA_GA_DI = "MaGaDi";
	public static final String MA_GA_DEN = "MaGaDen";
	public static final String TRAIN_CODE = "trainCode";
	public static final String TRAIN_START = "trainStart";
	public static final String GIO_DI = "gioDi";
	public static final String NGAY_XP= "ngayXP";
	public static final String TOA_XE = "toaXe";
	public static final String TICKET_COACH = "ticketCoach";
	public static final String LOAI_CHO = "LoaiCho";
	public static final String SEAT_TYPE = "seatType";
	public static final String PRICE = "price";
	public static final String START_STATION_KM = "startStationKM";
	public static final String DEST_STATION_KM = "destStationKM";
	public static final String DAY = "day";
	public static final String TICKET_SEAT = "ticketSeat";
	public static final String PURCHASE = "purchase"; //TienThu
	public static final String DISCOUNT = "discount"; //GiamTru
	public static final String PHYS_SEAT_CATEGORY_ID = "physSeatCategoryID";
	public static final String PHYS_COACH_CATEGORY_ID = "physCoachCategoryID";
	public static final String PHYS_TRAIN_CATEGORY_ID = "physTrainCategoryID";
	public static final String TRAIN_CATEGORY_ID = "trainCategoryID";
	public static final String SEAT_CLASS_CATEGORY_ID = "seatClassCategoryID";
	public static final String DURATION = "duration";
	public static final String WAY = "way";
	public static final String BOOKING_TIME = "bookingTime";
	// Thong tin nguoi dat ve
	public static final String FULL_NAME = "fullName";
	public static final String PASSENGER_TYPE = "passengerType"; //cho biet day la ve nguoi lon hay tre em, sinh vien
	public static final String PASSENGER_TYPE_NAME = "passengerTypeName";
	
	public static final String CARD = "card";
	
	public static final String CALC_LIST_KM = "CalcListKhuyenMai";
	public static final String INDEX_KM_SELECTED = "IndexKmSelected";
	public static final String BOOKING_CODE = "bookingCode";
	
	/**
	 * Primary key (id = true) that may not be null. Saving two carts with the same ticketId
	 * addresses the same row, so one ticketId appears at most once in the table. Gson fills it
	 * from the JSON key TicketID.
	 */
	@SerializedName("TicketID")
	@DatabaseField(columnName = TICKET_ID, id = true, canBeNull = false)
	private String ticketId = "";
	
	@DatabaseField(columnName = START_STATION)
	private String startStation = "";
	
	@DatabaseField(columnName = DEST_STATION)
	private String destStation = "";
	
	@DatabaseField(columnName = MA_GA_DI)
	private String maGaDi = "";
	
	@DatabaseField(columnName = MA_GA_DEN)
	private String maGaDen = "";
		
	@DatabaseField(columnName = TRAIN_CODE)
	private String trainCode = "";
	
	@DatabaseField(columnName = TRAIN_START)
	private String trainStart = "";
	
	/**
	 * The JSON keys GioDi, NgayXP and ToaXe differ from their column names only in the case of the
	 * first letter.
	 */
	@SerializedName("GioDi")
	@DatabaseField(columnName = GIO_DI)
	private String gioDi = "";
	
	@SerializedName("NgayXP")
	@DatabaseField(columnName = NGAY_XP)
	private String ngayXP = "";
	
	@SerializedName("ToaXe")
	@DatabaseField(columnName = TOA_XE)
	private String toaXe = "";
	
	@DatabaseField(columnName = TICKET_COACH)
	private String ticketCoach = "";
	
	@DatabaseField(columnName = TICKET_SEAT)
	private String ticketSeat = "";
	
	@DatabaseField(columnName = LOAI_CHO)
	private String loaiCho = "";
	
	@DatabaseField(columnName = SEAT_TYPE)
	private String seatType = "";
	
	/**
	 * Amounts such as price, purchase and discount are kept as text, not numbers, so any sum or
	 * comparison needs parsing by the caller. price has no initializer and stays null until set,
	 * unlike the string fields above, which start empty.
	 */
	@DatabaseField(columnName = PRICE)
	private String price;
	
	/**
	 * JSON key GaDiKM fills startStationKM, and GaDenKM fills destStationKM. Both are ints and
	 * stay 0 when their key is absent.
	 */
	@SerializedName("GaDiKM")
	@DatabaseField(columnName = START_STATION_KM)
	private int startStationKM;
	
	@SerializedName("GaDenKM")
	@DatabaseField(columnName = DEST_STATION_KM)
	private int destStationKM;
	
	@SerializedName("Ngay")
	@DatabaseField(columnName = DAY)
	private int day;
	
	/**
	 * The JSON key (TienThu) and the column name (purchase) differ, so a value cannot be matched
	 * between the two formats by name alone.
	 */
	@SerializedName("TienThu")
	@DatabaseField(columnName = PURCHASE)
	private String purchase;
	
	/**
	 * These category IDs are long, except physCoachCategoryID, which is int. A DMToaVLId number
	 * outside int range therefore fails Gson parsing instead of being stored.
	 */
	@SerializedName("DMChoVLId")
	@DatabaseField(columnName = PHYS_SEAT_CATEGORY_ID)
	private long physSeatCategoryID;
	
	@SerializedName("DMToaVLId")
	@DatabaseField(columnName = PHYS_COACH_CATEGORY_ID)
	private int physCoachCategoryID;
	
	@SerializedName("DMTauVLId")
	@DatabaseField(columnName = PHYS_TRAIN_CATEGORY_ID )
	private long physTrainCategoryID;
	
	@SerializedName("DMTauId")
	@DatabaseField(columnName = TRAIN_CATEGORY_ID)
	private long trainCategoryID;
	
	@SerializedName("DMLoaiChoId")
	@DatabaseField(columnName = SEAT_CLASS_CATEGORY_ID)
	private long seatClassCategoryID;
	
	/**
	 * duration, way and bookingTime have no initializer, so a fresh cart holds 0 in each until a
	 * setter, a JSON key with the field name or a loaded row changes it.
	 */
	@DatabaseField(columnName = DURATION)
	private int duration;
	
	@DatabaseField(columnName = WAY)
	private int way;
	
	@DatabaseField(columnName = BOOKING_TIME)
	private long bookingTime;
		
	// Thong tin nguoi dat ve
	@SerializedName("HoTen")
	@DatabaseField(columnName = FULL_NAME)
	private String fullName;
	
	/**
	 * Starts at 1 for any object built through the no-argument constructor. It keeps that value
	 * when Gson reads JSON without an MaPT key.
	 */
	@SerializedName("MaPT")
	@DatabaseField(columnName = PASSENGER_TYPE)
	private int passengerType = 1;
	
	/**
	 * Nothing in this class keeps passengerTypeName in step with passengerType; changing one
	 * leaves the other as it was.
	 */
	@DatabaseField(columnName = PASSENGER_TYPE_NAME)
	private String passengerTypeName;
	
	@DatabaseField(columnName = DISCOUNT)
	private String discount;

	@SerializedName("SoGiayTo")
	@DatabaseField(columnName = CARD)
	private String card;
	
	/**
	 * calcListKhuyenMai is kept in a single text column. This class neither parses it nor checks
	 * indexKMSelected against it.
	 */
	@DatabaseField(columnName = CALC_LIST_KM)
	private String calcListKhuyenMai;
	
	/**
	 * Starts at -1, a value no zero-based list position can take, so it is never mistaken for the
	 * first entry.
	 */
	@DatabaseField(columnName = INDEX_KM_SELECTED)
	private int indexKMSelected = -1;
	
	/**
	 * Null until assigned, and left out of toString.
	 */
	@DatabaseField(columnName = BOOKING_CODE)
	private String bookingCode;
	
	public String getTicketId() {
		return ticketId;
	}

	/**
	 * Changing the key of a cart that is already saved makes a later update by id address a
	 * different row.
	 */
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getDestStation() {
		return destStation;
	}

	public void setDestStation(String destStation) {
		this.destStation = destStation;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public String getTrainStart() {
		return trainStart;
	}

	public void setTrainStart(String trainStart) {
		this.trainStart = trainStart;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeatType() {
		return seatType;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public int getStartStationKM() {
		return startStationKM;
	}

	public void setStartStationKM(int startStationKM) {
		this.startStationKM = startStationKM;
	}

	public int getDestStationKM() {
		return destStationKM;
	}

	public void setDestStationKM(int destStationKM) {
		this.destStationKM = destStationKM;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getPurchase() {
		return purchase;
	}

	public void setPurchase(String purchase) {
		this.purchase = purchase;
	}

	public long getPhysSeatCategoryID() {
		return physSeatCategoryID;
	}

	public void setPhysSeatCategoryID(long physSeatCategoryID) {
		this.physSeatCategoryID = physSeatCategoryID;
	}

	public int getPhysCoachCategoryID() {
		return physCoachCategoryID;
	}

	public void setPhysCoachCategoryID(int physCoachCategoryID) {
		this.physCoachCategoryID = physCoachCategoryID;
	}

	public long getPhysTrainCategoryID() {
		return physTrainCategoryID;
	}

	public void setPhysTrainCategoryID(long physTrainCategoryID) {
		this.physTrainCategoryID = physTrainCategoryID;
	}

	public long getTrainCategoryID() {
		return trainCategoryID;
	}

	public void setTrainCategoryID(long trainCategoryID) {
		this.trainCategoryID = trainCategoryID;
	}

	public long getSeatClassCategoryID() {
		return seatClassCategoryID;
	}

	public void setSeatClassCategoryID(long seatClassCategoryID) {
		this.seatClassCategoryID = seatClassCategoryID;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}
	
	public long getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(long bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getTicketCoach() {
		return ticketCoach;
	}

	public void setTicketCoach(String ticketCoach) {
		this.ticketCoach = ticketCoach;
	}

	public String getTicketSeat() {
		return ticketSeat;
	}

	public void setTicketSeat(String ticketSeat) {
		this.ticketSeat = ticketSeat;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPassengerTypeName() {
		return passengerTypeName;
	}

	public void setPassengerTypeName(String passengerTypeName) {
		this.passengerTypeName = passengerTypeName;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getNgayXP() {
		return ngayXP;
	}

	public void setNgayXP(String ngayXP) {
		this.ngayXP = ngayXP;
	}

	public String getGioDi() {
		return gioDi;
	}

	public void setGioDi(String gioDi) {
		this.gioDi = gioDi;
	}

	public String getToaXe() {
		return toaXe;
	}

	public void setToaXe(String toaXe) {
		this.toaXe = toaXe;
	}

	public String getLoaiCho() {
		return loaiCho;
	}

	public void setLoaiCho(String loaiCho) {
		this.loaiCho = loaiCho;
	}

	public String getMaGaDen() {
		return maGaDen;
	}

	public void setMaGaDen(String maGaDen) {
		this.maGaDen = maGaDen;
	}

	public String getMaGaDi() {
		return maGaDi;
	}

	public void setMaGaDi(String maGaDi) {
		this.maGaDi = maGaDi;
	}
	
	public String getCalcListKhuyenMai() {
		return calcListKhuyenMai;
	}

	public void setCalcListKhuyenMai(String calcListKhuyenMai) {
		this.calcListKhuyenMai = calcListKhuyenMai;
	}

	/**
	 * Returns -1 for a cart whose index was never set.
	 */
	public int getIndexKMSelected() {
		return indexKMSelected;
	}

	public void setIndexKMSelected(int indexKMSelected) {
		this.indexKMSelected = indexKMSelected;
	}

	public String getBookingCode() {
		return bookingCode;
	}

	public void setBookingCode(String bookingCode) {
		this.bookingCode = bookingCode;
	}

	/**
	 * Prints most fields but leaves out maGaDi, maGaDen, toaXe, loaiCho, calcListKhuyenMai,
	 * indexKMSelected and bookingCode, so carts that differ only there print alike. Null strings
	 * appear as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "TicketCart{" +
				"ticketId='" + ticketId + '\'' +
				", startStation='" + startStation + '\'' +
				", destStation='" + destStation + '\'' +
				", trainCode='" + trainCode + '\'' +
				", trainStart='" + trainStart + '\'' +
				", ngayXP='" + ngayXP + '\'' +
				", gioDi='" + gioDi + '\'' +
				", ticketCoach='" + ticketCoach + '\'' +
				", ticketSeat='" + ticketSeat + '\'' +
				", price='" + price + '\'' +
				", seatType='" + seatType + '\'' +
				", startStationKM=" + startStationKM +
				", destStationKM=" + destStationKM +
				", day=" + day +
				", purchase='" + purchase + '\'' +
				", physSeatCategoryID=" + physSeatCategoryID +
				", physCoachCategoryID=" + physCoachCategoryID +
				", physTrainCategoryID=" + physTrainCategoryID +
				", trainCategoryID=" + trainCategoryID +
				", seatClassCategoryID=" + seatClassCategoryID +
				", duration=" + duration +
				", way=" + way +
				", bookingTime=" + bookingTime +
				", fullName='" + fullName + '\'' +
				", passengerType=" + passengerType +
				", card='" + card + '\'' +
				", discount='" + discount + '\'' +
				", passengerTypeName='" + passengerTypeName + '\'' +
				'}';
	}
}
