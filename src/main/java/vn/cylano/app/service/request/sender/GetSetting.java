/*
 * Request body carrying the client's clock, an app version string, a data version string and a
 * platform string, serialized by Gson under keys that match the field names. All four values come
 * in through the constructor and can be replaced with setters.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GetSetting {
	
	/**
	 * Gson turns this Date into text with its default date format unless the serializing Gson
	 * instance is given another one, so the wire format depends on that setup.
	 */
	@SerializedName("ClientTime")
	private Date ClientTime;
	
	@SerializedName("CurrentAppVersion")
	private String CurrentAppVersion;
	
	@SerializedName("CurrentDataVersion")
	private String CurrentDataVersion;
	
	@SerializedName("Platform")
	private String Platform;

	public GetSetting(Date clientTime, String currentAppVersion,
			String currentDataVersion, String platform) {
		super();
		ClientTime = clientTime;
		CurrentAppVersion = currentAppVersion;
		CurrentDataVersion = currentDataVersion;
		Platform = platform;
	}

	@Override
	public String toString() {
		// The date prints through Date.toString, in the JVM's default time zone.
		return "GetSetting{" +
				"ClientTime='" + ClientTime + '\'' +
				", CurrentAppVersion='" + CurrentAppVersion + '\'' +
				", CurrentDataVersion='" + CurrentDataVersion + '\'' +
				", Platform='" + Platform + '\'' +
				'}';
	}

	public Date getClientTime() {
		return ClientTime;
	}

	public void setClientTime(Date clientTime) {
		ClientTime = clientTime;
	}

	public String getCurrentAppVersion() {
		return CurrentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		CurrentAppVersion = currentAppVersion;
	}

	public String getCurrentDataVersion() {
		return CurrentDataVersion;
	}

	public void setCurrentDataVersion(String currentDataVersion) {
		CurrentDataVersion = currentDataVersion;
	}

	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}


}
