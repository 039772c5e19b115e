/*
 * Stores one suggestion row: an identity code and a passenger name linked to a PassengerType row,
 * kept in the suggestion table through SuggestionDao. It has no Gson annotations, so here it is
 * only a database row. The database assigns the integer key on insert. The linked PassengerType is
 * loaded in full whenever a row is read.
 */
package vn.cylano.app.models.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import vn.cylano.app.models.dao.SuggestionDao;

@DatabaseTable(daoClass = SuggestionDao.class, tableName = Suggestion.TABLE_NAME)
public class Suggestion extends BaseEntity {

	public static final String TABLE_NAME = "suggestion";

	public static final String PASSENGER_NAME = "passengerName";
	public static final String IDENTIFY_CODE = "identifyCode";
	/**
	 * A foreign field without a columnName gets an ORMLite column named after the field plus
	 * "_id", so ptCode lives in "ptCode_id". This constant must follow any rename of that field.
	 */
	public static final String PT_CODE = "ptCode_id";
	public static final String ID = "id";

	/**
	 * Leave id at 0 when creating a row. ORMLite writes the database-assigned value into this
	 * field after the insert.
	 */
	@DatabaseField(columnName = ID, generatedId = true, canBeNull = false)
	private int id;

	@DatabaseField(columnName = IDENTIFY_CODE)
	private String identifyCode = "";

	@DatabaseField(columnName = PASSENGER_NAME)
	private String passengerName = "";

	/**
	 * Required link. foreignAutoRefresh makes each query fetch the whole PassengerType rather than
	 * an object with only its key set.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false)
	private PassengerType ptCode;

	public Suggestion() {
	}

	public Suggestion(String identifyCode, String passengerName, PassengerType ptCode) {
		this.identifyCode = identifyCode;
		this.passengerName = passengerName;
		this.ptCode = ptCode;
	}

	/**
	 * Leaves identifyCode and passengerName as empty strings, to be filled in later through the
	 * setters.
	 */
	public Suggestion(PassengerType ptCode) {
		this.ptCode = ptCode;
	}

	public String getIdentifyCode() {
		return identifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public PassengerType getPtCode() {
		return ptCode;
	}

	public void setPtCode(PassengerType ptCode) {
		this.ptCode = ptCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Prints only identifyCode and passengerName. id and the PassengerType link are left out.
	 */
	@Override
	public String toString() {
		return "Suggestion{" +
				"identifyCode=" + identifyCode +
				", passengerName='" + passengerName + '\'' +
				'}';
	}
}
