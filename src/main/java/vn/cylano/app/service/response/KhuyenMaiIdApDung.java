/*
 * Carries one record that can arrive from JSON through Gson and then move between Android
 * components as a Parcelable. It also implements Serializable. Gson fills the private fields
 * through their @SerializedName keys. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package vn.cylano.app.service.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KhuyenMaiIdApDung  implements Parcelable, Serializable {

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an empty typed array.
     */
    public final static Creator<KhuyenMaiIdApDung> CREATOR = new Creator<KhuyenMaiIdApDung>() {
        @SuppressWarnings({
                "unchecked"
        })
        public KhuyenMaiIdApDung createFromParcel(Parcel in) {
            return new KhuyenMaiIdApDung(in);
        }

        public KhuyenMaiIdApDung[] newArray(int size) {
            return (new KhuyenMaiIdApDung[size]);
        }
    };
    @SerializedName("DetailID")
    private int mDetailid;
    @SerializedName("MasterID")
    private int mMasterid;
    @SerializedName("TenKhuyenMai")
    private String mTenkhuyenmai;
    @SerializedName("LoaiDC")
    private int mLoaidc;
    @SerializedName("GiaTriDC")
    private double mGiatridc;
    @SerializedName("MoTaDC")
    private String mMotadc;

    @SerializedName("NoiDungKhuyenMai")
    private String mNoidungkhuyenmai;

    @SerializedName("RuleDescription")
    private String mRuledescription;
    @SerializedName("SoTienGiam")
    private int mSotiengiam;
    /**
     * This is the only boolean, so it is the one field that needs the byte encoding in
     * writeToParcel.
     */
    @SerializedName("IsHiddenInUser")
    private boolean mIshiddeninuser;

    public int getDetailid() { return mDetailid; }
    public void setDetailid(int value) { mDetailid = value; }

    public int getMasterid() { return mMasterid; }
    public void setMasterid(int value) { mMasterid = value; }

    public String getTenkhuyenmai() { return mTenkhuyenmai; }
    public void setTenkhuyenmai(String value) { mTenkhuyenmai = value; }

    public int getLoaidc() { return mLoaidc; }
    public void setLoaidc(int value) { mLoaidc = value; }

    public double getGiatridc() { return mGiatridc; }
    public void setGiatridc(double value) { mGiatridc = value; }

    public String getMotadc() { return mMotadc; }
    public void setMotadc(String value) { mMotadc = value; }

    public String getNoidungkhuyenmai() { return mNoidungkhuyenmai; }
    public void setNoidungkhuyenmai(String value) { mNoidungkhuyenmai = value; }

    public String getRuledescription() { return mRuledescription; }
    public void setRuledescription(String value) { mRuledescription = value; }

    public int getSotiengiam() { return mSotiengiam; }
    public void setSotiengiam(int value) { mSotiengiam = value; }

public boolean getIshiddeninuser() { return mIshiddeninuser; }
    public void setIshiddeninuser(boolean value) { mIshiddeninuser = value; }
    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order here is the wire format. It must match the read sequence in the Parcel
     * constructor field for field, or every value after the first mismatch is read from the wrong
     * offset.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mDetailid);
        parcel.writeInt(mMasterid);
        parcel.writeString(mTenkhuyenmai);
        parcel.writeInt(mLoaidc);
        parcel.writeDouble(mGiatridc);
        parcel.writeString(mMotadc);
        parcel.writeString(mNoidungkhuyenmai);
        parcel.writeString(mRuledescription);
        parcel.writeInt(mSotiengiam);
        // Parcel has no boolean writer used here, so the flag is stored as byte 1 for true and 0
        // for false.
        parcel.writeByte((byte) (mIshiddeninuser ? 1 : 0));
    }
    /**
     * Gson and plain callers need this no-arg constructor, because the only other one consumes a
     * Parcel.
     */
    public KhuyenMaiIdApDung() {

    }
    protected KhuyenMaiIdApDung(Parcel in) {
        this.mDetailid = in.readInt();
        this.mMasterid = in.readInt();
        this.mTenkhuyenmai = in.readString();
        this.mLoaidc = in.readInt();
        this.mGiatridc = in.readDouble();
        this.mMotadc = in.readString();
        this.mNoidungkhuyenmai = in.readString();
        this.mRuledescription = in.readString();
        this.mSotiengiam = in.readInt();
        // Any nonzero byte reads back as true, which reverses the 1/0 encoding in writeToParcel.
        this.mIshiddeninuser = in.readByte() != 0;
    }

}
