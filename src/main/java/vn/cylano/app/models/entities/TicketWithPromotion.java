/*
 * Holds the same ticket and passenger data as TicketCart, but in plain fields without ORMLite
 * column or Gson key mappings, and without BaseEntity or Serializable. Its fields match
 * TicketCart's in name and type, except that it has no calcListKhuyenMai, indexKMSelected or
 * bookingCode, and it has no toString of its own. Every method is a getter or setter over one
 * field. Moving data between the two classes therefore means pairing each getter with the setter
 * of the same name.
 */
package vn.cylano.app.models.entities;

public class TicketWithPromotion {

    /**
     * The string fields from ticketId to seatType start empty, while price, purchase, fullName,
     * card, discount and passengerTypeName start as null. Here ticketId is an ordinary value with
     * no uniqueness rule.
     */
    private String ticketId = "";
    private String startStation = "";
    private String destStation = "";
    private String maGaDi = "";
    private String maGaDen = "";
    private String trainCode = "";
    private String trainStart = "";
    private String gioDi = "";
    private String ngayXP = "";
    private String toaXe = "";
    private String ticketCoach = "";
    private String ticketSeat = "";
    private String loaiCho = "";
    private String seatType = "";
    /**
     * Amounts are kept as text, as in TicketCart, so callers parse them before doing arithmetic.
     */
    private String price;
    private int startStationKM;
    private int destStationKM;
    private int day;
    private String purchase;
    private long physSeatCategoryID;
    /**
     * This field is an int while the other category IDs are long, matching TicketCart, so values
     * copy between the two without conversion.
     */
    private int physCoachCategoryID;
    private long physTrainCategoryID;
    private long trainCategoryID;
    private long seatClassCategoryID;
    /**
     * duration, way and bookingTime default to 0, and nothing here states their unit.
     */
    private int duration;
    private int way;
    private long bookingTime;


    // Thong tin nguoi dat ve

    private String fullName;
    /**
     * Starts at 1 for every new object, the same default as TicketCart. A copy that skips this
     * setter keeps 1 rather than the source's value.
     */
    private int passengerType = 1;

    private String card;
    private String discount;
    /**
     * Not linked to passengerType; each must be set on its own.
     */
    private String passengerTypeName;

    public String getTicketId() {
        return ticketId;
    }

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

    /**
     * Accepts any string, including null or non-numeric text, without validation.
     */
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

    /**
     * Any int is accepted, with no range check.
     */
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

    /**
     * Stores the value as given, with no formatting or check.
     */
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

    /**
     * Like every setter here, stores the argument as is, null included.
     */
    public void setMaGaDi(String maGaDi) {
        this.maGaDi = maGaDi;
    }
}
