/*
 * Maps a settings response read by Gson: the server time as text, a TimeOffset double, app and
 * data version strings, an IsOffline flag and a GiaBaoHiem integer. Each annotation repeats its
 * field's own name, so the JSON keys equal the field names.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

public class GetSettingResponse extends BaseResponse {
    @SerializedName("ServerTime")
    private String ServerTime;

    @SerializedName("TimeOffset")
    private double TimeOffset;

    @SerializedName("AppVersion")
    private String AppVersion;

    @SerializedName("DataVersion")
    private String DataVersion;

    @SerializedName("IsOffline")
    private boolean IsOffline;

    @SerializedName("GiaBaoHiem")
    private int GiaBaoHiem;

    /**
     * Gson fills the fields directly when parsing and does not call this constructor, so it serves
     * only code that builds an instance by hand; it does no parsing or checks, and ServerTime
     * stays a raw string.
     */
    public GetSettingResponse(String serverTime, double timeOffset, String appVersion, String dataVersion, boolean isOffline, int giaBaoHiem) {
        ServerTime = serverTime;
        TimeOffset = timeOffset;
        AppVersion = appVersion;
        DataVersion = dataVersion;
        IsOffline = isOffline;
        GiaBaoHiem = giaBaoHiem;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }

    public double getTimeOffset() {
        return TimeOffset;
    }

    public void setTimeOffset(double timeOffset) {
        TimeOffset = timeOffset;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(String dataVersion) {
        DataVersion = dataVersion;
    }

    /**
     * The boolean getter uses the is prefix, while the setter keeps the full field name as
     * setIsOffline.
     */
    public boolean isOffline() {
        return IsOffline;
    }

    public void setIsOffline(boolean isOffline) {
        IsOffline = isOffline;
    }

    public int getGiaBaoHiem() {
        return GiaBaoHiem;
    }

    public void setGiaBaoHiem(int giaBaoHiem) {
        GiaBaoHiem = giaBaoHiem;
    }

    @Override
    public String toString() {
        return "GetSettingResponse{" + "ServerTime='" + ServerTime + '\'' + ", TimeOffset=" + TimeOffset + ", AppVersion='" + AppVersion + '\'' + ", DataVersion='" + DataVersion + '\'' + ", IsOffline=" + IsOffline + ", GiaBaoHiem=" + GiaBaoHiem + '}';
    }
}
