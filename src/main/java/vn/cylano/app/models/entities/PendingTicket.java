/*
 * Maps one row of the booking table through PendingTicketDao and also takes its values from JSON
 * keys via Gson. Every value besides the id is kept as a string, including the ticket count and
 * both timestamps. The id is generated by the database on insert, so it stays 0 on objects that
 * have not been stored. compareTo orders tickets by dateBook, so Collections.sort puts them in
 * ascending order of booking time.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.cylano.app.models.dao.PendingTicketDao;

@DatabaseTable(daoClass = PendingTicketDao.class, tableName = "booking")
public class PendingTicket extends BaseEntity implements Comparable {

    public static final String ID = "id";
    public static final String PENDING_TICKET_BOOKING_CODE = "booking_code";
    public static final String PENDING_TICKET_NUMBER = "number";
    public static final String PENDING_TICKET_DATE_BOOK = "date_book";
    public static final String PENDING_TICKET_PAYMENT_ID = "payment_id";
    public static final String PENDING_TICKET_DATE_EXPIRE = "date_expire";

    /**
     * Filled by the database on insert; with no SerializedName, Gson would map it only from a JSON
     * key named id.
     */
    @DatabaseField(columnName = ID, generatedId = true, canBeNull = false)
    private int id;

    @SerializedName("BookingCode")
    @DatabaseField(columnName = PENDING_TICKET_BOOKING_CODE)
    private String bookingCode = "";

    @SerializedName("SoLuongVe")
    @DatabaseField(columnName = PENDING_TICKET_NUMBER)
    private String number = "";

    @SerializedName("NgayDatCho")
    @DatabaseField(columnName = PENDING_TICKET_DATE_BOOK)
    private String dateBook = "";

    @SerializedName("PaymentId")
    @DatabaseField(columnName = PENDING_TICKET_PAYMENT_ID)
    private String paymentID = "";

    @SerializedName("ThoiGianHetHanTT")
    @DatabaseField(columnName = PENDING_TICKET_DATE_EXPIRE)
    private String date_expire = "";

    public PendingTicket() {

    }

    /**
     * Constructor to set data
     *
     * @param bookingCode
     * @param number
     * @param dateBook
     * @param paymentID
     * @param date_expire
     */
    public PendingTicket(String bookingCode, String number, String dateBook, String paymentID, String date_expire) {
        super();
        this.bookingCode = bookingCode;
        this.number = number;
        this.dateBook = dateBook;
        this.paymentID = paymentID;
        this.date_expire = date_expire;
    }

    /**
     * These static accessors return the same column name constants that the DatabaseField
     * annotations use.
     */
    public static String getPendingTicketBookingCode() {
        return PENDING_TICKET_BOOKING_CODE;
    }

    public static String getPendingTicketNumber() {
        return PENDING_TICKET_NUMBER;
    }

    public static String getPendingTicketPaymentId() {
        return PENDING_TICKET_PAYMENT_ID;
    }

    public static String getPendingTicketDateBook() {
        return PENDING_TICKET_DATE_BOOK;
    }

    public static String getPendingTicketDateExpire() {
        return PENDING_TICKET_DATE_EXPIRE;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDateBook() {
        return dateBook;
    }

    public void setDateBook(String dateBook) {
        this.dateBook = dateBook;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getDate_expire() {
        return date_expire;
    }

    public void setDate_expire(String date_expire) {
        this.date_expire = date_expire;
    }

    /**
     * Orders by dateBook. Equal strings give 0 without parsing; otherwise both are parsed, and an
     * earlier this gives -1 while anything else gives 1. For example, 08:00:00 against 09:30:00 on
     * the same day gives -1, and swapped gives 1. A non-PendingTicket argument throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;
        PendingTicket pendingTicket = (PendingTicket) o;
        if (dateBook.equals(pendingTicket.dateBook)) {
            result = 0;
        } else {
            // The trailing Z is a quoted literal, so it must be present but is not read as a zone.
            // Both sides parse in the default time zone, so their relative order still holds.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date dateThis;
            try {
                dateThis = format.parse(dateBook);
                Date dateOp = format.parse(pendingTicket.dateBook);
                if (dateThis.before(dateOp)) {
                    result = -1;
                } else {
                    result = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
