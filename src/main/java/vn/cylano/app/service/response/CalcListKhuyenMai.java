/*
 * Describes one ticket's entry in a calculation response read by Gson: the ticket id, two text
 * values, two lists, one nested CalcKhuyenMai and a TangGiam integer. AdjustPriceResponse parcels
 * a list of these. Each instance writes its own fields in writeToParcel and restores them in the
 * Parcel constructor, handing the nested CalcKhuyenMai to that class's own parcel code.
 */
package vn.cylano.app.service.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalcListKhuyenMai implements Parcelable, Serializable {
    @SerializedName("TicketID")
    private int mTicketid;

    @SerializedName("TenKhuyenMai")
    private String mTenkhuyenmai;

    @SerializedName("PhiTraVeFromTo")
    private String mPhitravefromto;

    @SerializedName("ListKhuyenMaiIDApDung")
    private List<KhuyenMaiIdApDung> mKhuyenMaiIdApDung;

    @SerializedName("CalcKhuyenMai")
    private CalcKhuyenMai mCalcKhuyenMai;

    @SerializedName("ListKhuyenMaiDetailTraVe")
    private List<KhuyenMaiDetailTrave> mKhuyenMaiDetailTrave;

    @SerializedName("TangGiam")
    private int mTanggiam;

    public int getTicketid() {
        return mTicketid;
    }

    public void setTicketid(int mTicketid) {
        this.mTicketid = mTicketid;
    }

    public String getTenkhuyenmai() {
        return mTenkhuyenmai;
    }

    public void setTenkhuyenmai(String mTenkhuyenmai) {
        this.mTenkhuyenmai = mTenkhuyenmai;
    }

    public String getPhitravefromto() {
        return mPhitravefromto;
    }

    public void setPhitravefromto(String mPhitravefromto) {
        this.mPhitravefromto = mPhitravefromto;
    }

    public List<KhuyenMaiIdApDung> getKhuyenMaiIdApDung() {
        return mKhuyenMaiIdApDung;
    }

    public void setKhuyenMaiIdApDung(List<KhuyenMaiIdApDung> mKhuyenMaiIdApDung) {
        this.mKhuyenMaiIdApDung = mKhuyenMaiIdApDung;
    }

    public CalcKhuyenMai getCalcKhuyenMai() {
        return mCalcKhuyenMai;
    }

    public void setCalcKhuyenMai(CalcKhuyenMai mCalcKhuyenMai) {
        this.mCalcKhuyenMai = mCalcKhuyenMai;
    }

    public List<KhuyenMaiDetailTrave> getKhuyenMaiDetailTrave() {
        return mKhuyenMaiDetailTrave;
    }

    public void setKhuyenMaiDetailTrave(List<KhuyenMaiDetailTrave> mKhuyenMaiDetailTrave) {
        this.mKhuyenMaiDetailTrave = mKhuyenMaiDetailTrave;
    }

    public int getTanggiam() {
        return mTanggiam;
    }

    public void setTanggiam(int mTanggiam) {
        this.mTanggiam = mTanggiam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTicketid);
        dest.writeString(this.mTenkhuyenmai);
        dest.writeString(this.mPhitravefromto);
        // writeList stores each element with writeValue, which records the element's type, so the
        // lists are read back with readList and the element class's class loader rather than with
        // a typed CREATOR.
        dest.writeList(this.mKhuyenMaiIdApDung);
        // writeParcelable writes the class name before the object so the reader can find
        // CalcKhuyenMai.CREATOR; a null value is written as null and readParcelable then returns
        // null.
        dest.writeParcelable(this.mCalcKhuyenMai, flags);
        dest.writeList(this.mKhuyenMaiDetailTrave);
        dest.writeInt(this.mTanggiam);
    }

    public CalcListKhuyenMai() {
    }

    protected CalcListKhuyenMai(Parcel in) {
        this.mTicketid = in.readInt();
        this.mTenkhuyenmai = in.readString();
        this.mPhitravefromto = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is made first; if a null
        // list was written, nothing is appended and the field comes back as an empty list instead
        // of null.
        this.mKhuyenMaiIdApDung = new ArrayList<KhuyenMaiIdApDung>();
        in.readList(this.mKhuyenMaiIdApDung, KhuyenMaiIdApDung.class.getClassLoader());
        this.mCalcKhuyenMai = in.readParcelable(CalcKhuyenMai.class.getClassLoader());
        this.mKhuyenMaiDetailTrave = new ArrayList<KhuyenMaiDetailTrave>();
        in.readList(this.mKhuyenMaiDetailTrave, KhuyenMaiDetailTrave.class.getClassLoader());
        // The seven reads mirror writeToParcel step by step; reordering either side without the
        // other misreads every value after the change.
        this.mTanggiam = in.readInt();
    }

    public static final Parcelable.Creator<CalcListKhuyenMai> CREATOR = new Parcelable.Creator<CalcListKhuyenMai>() {
        @Override
        public CalcListKhuyenMai createFromParcel(Parcel source) {
            return new CalcListKhuyenMai(source);
        }

        @Override
        public CalcListKhuyenMai[] newArray(int size) {
            return new CalcListKhuyenMai[size];
        }
    };
}
