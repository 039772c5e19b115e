/*
 * Describes one station for both Gson and ORMLite. JSON keys "MaGa", "TenGa", "SKeys" and "Id"
 * fill the fields, and the same fields persist to the station table through BNStationListDao. Rows
 * are keyed by the string staCode, not the integer staId, which is stored as an ordinary column.
 * Ticket's foreign station fields store this key.
 */
package vn.cylano.app.models.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import vn.cylano.app.models.dao.BNStationListDao;

@DatabaseTable(daoClass = BNStationListDao.class, tableName = "station")
public class Station extends BaseEntity {

    /**
     * Column names matching the columnName values below. NAME_CODE holds the column name of
     * staName.
     */
    public static final String STA_CODE = "staCode";
    public static final String STA_ID = "staId";
    public static final String NAME_CODE = "staName";
    public static final String SKEYS = "sKeys";

    @SerializedName("MaGa")
    @DatabaseField(id = true, columnName = STA_CODE, canBeNull = false)
    private String staCode = "";

    @SerializedName("TenGa")
    @DatabaseField(columnName = NAME_CODE)
    private String staName = "";

    @SerializedName("SKeys")
    @DatabaseField(columnName = SKEYS)
    private String sKeys = "";

    /**
     * A primitive int, unlike the other fields. If "Id" is absent from the JSON it stays 0 rather
     * than null.
     */
    @SerializedName("Id")
    @DatabaseField(columnName = STA_ID)
    private int staId;

    public Station() {
    }

    /**
     * Sets every field. staCode must be non-null by the time the row is saved, because the key
     * column is declared non-null.
     */
    public Station(String staCode, int staId, String staName, String sKeys) {
        this.staCode = staCode;
        this.staId = staId;
        this.staName = staName;
        this.sKeys = sKeys;
    }

    public String getStaCode() {
        return staCode;
    }

    public void setStaCode(String staCode) {
        this.staCode = staCode;
    }

    public int getStaId() {
        return staId;
    }

    public void setStaId(int staId) {
        this.staId = staId;
    }

    public String getStaName() {
        return staName;
    }

    public void setStaName(String staName) {
        this.staName = staName;
    }

    public String getsKeys() {
        return sKeys;
    }

    public void setsKeys(String sKeys) {
        this.sKeys = sKeys;
    }

    /**
     * Quotes the string fields and prints staId bare, e.g. Station{staCode='X', staId=3, ...}.
     */
    @Override
    public String toString() {
        return "Station{" +
                "staCode='" + staCode + '\'' +
                ", staId=" + staId +
                ", staName='" + staName + '\'' +
                ", sKeys='" + sKeys + '\'' +
                '}';
    }
}
