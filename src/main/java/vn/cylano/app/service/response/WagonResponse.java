/*
 * Describes one item that can arrive from JSON through Gson and also travel between Android
 * components as a Parcelable. Gson fills the fields through keys that share their spelling.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must list the eight
 * fields in the same order, because Parcel data carries no field names.
 */
package vn.cylano.app.service.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The only constructor takes a Parcel. Gson therefore builds instances without running a
 * constructor and fills every field from the JSON, while Android code rebuilds them through
 * CREATOR.
 */
public class WagonResponse implements Parcelable, Serializable {

    @SerializedName("Id")
    private int Id;
    @SerializedName("DMTauVatLyId")
    private int DMTauVatLyId;
    @SerializedName("ToaSo")
    private String ToaSo;
    @SerializedName("ToaSoSX")
    private int ToaSoSX;
    @SerializedName("ToaXe")
    private String ToaXe;
    @SerializedName("ToaXeStatus")
    private int ToaXeStatus;
    @SerializedName("ToaXeLayout")
    private int ToaXeLayout;
    @SerializedName("ToaXeDienGiai")
    private String ToaXeDienGiai;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getDMTauVatLyId() {
        return DMTauVatLyId;
    }

    public void setDMTauVatLyId(int DMTauVatLyId) {
        this.DMTauVatLyId = DMTauVatLyId;
    }

    public String getToaSo() {
        return ToaSo;
    }

    public void setToaSo(String toaSo) {
        ToaSo = toaSo;
    }

    public int getToaSoSX() {
        return ToaSoSX;
    }

    public void setToaSoSX(int toaSoSX) {
        ToaSoSX = toaSoSX;
    }

    public String getToaXe() {
        return ToaXe;
    }

    public void setToaXe(String toaXe) {
        ToaXe = toaXe;
    }

    public int getToaXeStatus() {
        return ToaXeStatus;
    }

    public void setToaXeStatus(int toaXeStatus) {
        ToaXeStatus = toaXeStatus;
    }

    public int getToaXeLayout() {
        return ToaXeLayout;
    }

    public void setToaXeLayout(int toaXeLayout) {
        ToaXeLayout = toaXeLayout;
    }

    public String getToaXeDienGiai() {
        return ToaXeDienGiai;
    }

    public void setToaXeDienGiai(String toaXeDienGiai) {
        ToaXeDienGiai = toaXeDienGiai;
    }

    /**
     * ToaSo is a String but, unlike ToaXe and ToaXeDienGiai, prints without quotes, so a null
     * ToaSo shows as ToaSo=null.
     */
    @Override
    public String toString() {
        return "WagonResponse{" +
                "Id=" + Id +
                ", DMTauVatLyId=" + DMTauVatLyId +
                ", ToaSo=" + ToaSo +
                ", ToaSoSX=" + ToaSoSX +
                ", ToaXe='" + ToaXe + '\'' +
                ", ToaXeStatus=" + ToaXeStatus +
                ", ToaXeLayout=" + ToaXeLayout +
                ", ToaXeDienGiai='" + ToaXeDienGiai + '\'' +
                '}';
    }

    /**
     * The reads run int, int, String, int, String, int, int, String. This mirrors writeToParcel
     * exactly, and a reordered or added field must be changed in both places.
     */
    protected WagonResponse(Parcel in) {
        Id = in.readInt();
        DMTauVatLyId = in.readInt();
        ToaSo = in.readString();
        ToaSoSX = in.readInt();
        ToaXe = in.readString();
        ToaXeStatus = in.readInt();
        ToaXeLayout = in.readInt();
        ToaXeDienGiai = in.readString();
    }

    /**
     * createFromParcel only calls the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<WagonResponse> CREATOR = new Creator<WagonResponse>() {
        @Override
        public WagonResponse createFromParcel(Parcel in) {
            return new WagonResponse(in);
        }

        @Override
        public WagonResponse[] newArray(int size) {
            return new WagonResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * The flags argument is ignored, so every field is written the same way whatever the call
     * context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(DMTauVatLyId);
        dest.writeString(ToaSo);
        dest.writeInt(ToaSoSX);
        dest.writeString(ToaXe);
        dest.writeInt(ToaXeStatus);
        dest.writeInt(ToaXeLayout);
        dest.writeString(ToaXeDienGiai);
    }
}
