/*
 * Holds one seat group as a code plus a display name. The same object is filled by Gson from JSON
 * keys "Code" and "Name" and stored by ORMLite as a row of the seat_group table through
 * SeatGroupDao. Rows are identified by the code.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import vn.cylano.app.models.dao.SeatGroupDao;

@DatabaseTable(daoClass = SeatGroupDao.class, tableName = "seat_group")
public class SeatGroup extends BaseEntity {

    /**
     * Public column names shared with the field annotations below, so queries built elsewhere can
     * refer to them instead of literal strings.
     */
    public static final String SEAT_GROUP_CODE = "seatGroupCode";
    public static final String SEAT_GROUP_NAME = "seatGroupName";

    /**
     * Primary key column. The empty-string default keeps the non-null rule met for objects built
     * with the no-arg constructor until a real code is set.
     */
    @SerializedName("Code")
    @DatabaseField(id = true, columnName = SEAT_GROUP_CODE, canBeNull = false)
    private String seatGroupCode = "";

    @SerializedName("Name")
    @DatabaseField(columnName = SEAT_GROUP_NAME)
    private String seatGroupName = "";

    /**
     * ORMLite needs a no-argument constructor to build rows read back from the table.
     */
    public SeatGroup() {
    }

    public SeatGroup(String seatGroupCode, String seatGroupName) {
        this.seatGroupCode = seatGroupCode;
        this.seatGroupName = seatGroupName;
    }

    public String getSeatGroupCode() {
        return seatGroupCode;
    }

    public void setSeatGroupCode(String seatGroupCode) {
        this.seatGroupCode = seatGroupCode;
    }

    public String getSeatGroupName() {
        return seatGroupName;
    }

    public void setSeatGroupName(String seatGroupName) {
        this.seatGroupName = seatGroupName;
    }

    @Override
    public String toString() {
        return "SeatGroup{" +
                "seatGroupCode=" + seatGroupCode +
                ", seatGroupName='" + seatGroupName + '\'' +
                '}';
    }
}
