/*
 * Maps one row of the passenger_type table, read and written through PassengerTypeDao, and is also
 * filled from JSON by Gson using the SerializedName keys. The column name constants feed the
 * DatabaseField annotations, so changing a constant renames the column. cusCode is the primary key
 * and is assigned by the caller, not generated by the database.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import vn.cylano.app.models.dao.PassengerTypeDao;

@DatabaseTable(daoClass = PassengerTypeDao.class, tableName = "passenger_type")
public class PassengerType extends BaseEntity {

    public static final String CUS_CODE = "cusCode";
    public static final String RATE = "rate";
    public static final String CUS_OBJ_NAME = "cusObjName";

    /**
     * The caller supplies this key; an object made with the no-arg constructor keeps 0 until it is
     * set, and two such objects would address the same row.
     */
    @SerializedName("MaPT")
    @DatabaseField(columnName = CUS_CODE, id = true, canBeNull = false)
    private int cusCode;

    /**
     * Stored as text; the empty default survives when the JSON lacks the key, because Gson builds
     * the object through the no-arg constructor.
     */
    @SerializedName("TyLe")
    @DatabaseField(columnName = RATE)
    private String rate = "";

    @SerializedName("TenPTOnline")
    @DatabaseField(columnName = CUS_OBJ_NAME)
    private String cusObjName = "";

    /**
     * ORMLite and Gson need this constructor to create instances before setting fields by
     * reflection.
     */
    public PassengerType() {

    }

    public PassengerType(int cusCode) {
        super();
        this.cusCode = cusCode;
    }

    public PassengerType(int cusCode, String rate, String cusObjName) {
        super();
        this.cusCode = cusCode;
        this.rate = rate;
        this.cusObjName = cusObjName;
    }

    public int getCusCode() {
        return cusCode;
    }

    public void setCusCode(int cusCode) {
        this.cusCode = cusCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCusObjName() {
        return cusObjName;
    }

    public void setCusObjName(String cusObjName) {
        this.cusObjName = cusObjName;
    }

    @Override
    public String toString() {
        return "PassengerType{" +
                "cusCode=" + cusCode +
                ", rate='" + rate + '\'' +
                ", cusObjName='" + cusObjName + '\'' +
                '}';
    }
}
