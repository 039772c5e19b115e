/*
 * Maps one row of the seat_class table through SeatClassDao and is also filled from JSON by Gson.
 * seatCode is the string primary key, supplied by the caller. seatGroupCode stores a group's code
 * as plain text, not as an ORMLite foreign field, so group membership is matched by comparing
 * codes.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import vn.cylano.app.models.dao.SeatClassDao;

@DatabaseTable(daoClass = SeatClassDao.class, tableName = "seat_class")
public class SeatClass extends BaseEntity {

    public static final String SEAT_CODE = "seatCode";
    public static final String SEAT_NAME = "seatName";
    public static final String SEAT_GROUP_CODE = "seatGroupCode";

    /**
     * ORMLite does not generate string ids, so this key must be set before create; two objects
     * left at the empty default would map to the same row.
     */
    @SerializedName("MaLoaiCho")
    @DatabaseField(columnName = SEAT_CODE, id = true, canBeNull = false)
    private String seatCode = "";

    @SerializedName("DienGiai")
    @DatabaseField(columnName = SEAT_NAME)
    private String seatName = "";

    @SerializedName("NhomCho")
    @DatabaseField(columnName = SEAT_GROUP_CODE)
    private String seatGroupCode = "";

    /**
     * ORMLite and Gson need this constructor to create instances before setting fields by
     * reflection.
     */
    public SeatClass() {

    }

    public SeatClass(String seatCode, String seatName, SeatGroup seatGroup, String seatGroupCode) {
        super();
        this.seatCode = seatCode;
        this.seatName = seatName;
        this.seatGroupCode = seatGroupCode;
    }

    public String getSeatCode() {
        return seatCode;
    }

    public void setSeatCode(String seatCode) {
        this.seatCode = seatCode;
    }

    public String getSeatName() {
        return this.seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getSeatGroupCode() {
        return seatGroupCode;
    }

    public void setSeatGroupCode(String seatGroupCode) {
        this.seatGroupCode = seatGroupCode;
    }

    @Override
    public String toString() {
        return "SeatClass{" +
                "seatCode=" + seatCode +
                ", seatName='" + seatName + '\'' +
                ", seatGroupCode=" + seatGroupCode +
                '}';
    }
}
