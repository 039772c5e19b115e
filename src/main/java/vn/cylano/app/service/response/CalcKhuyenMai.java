/*
 * Holds one set of amounts read by Gson: nine integers and a Signature string, each taken from the
 * JSON key in its annotation. It is both Serializable and Parcelable. Its parcel form is written
 * by writeToParcel and read back by the protected Parcel constructor through CREATOR, and
 * CalcListKhuyenMai uses that same path to restore the instance it nests.
 */
package vn.cylano.app.service.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalcKhuyenMai implements Parcelable, Serializable {
    @SerializedName("GiaVe")
    private int mGiave;

    /**
     * NguyenGia is parcelled like every other field, even though its getter and setter sit at the
     * end of the class.
     */
    @SerializedName("NguyenGia")
    private int mNguyenGia;

    @SerializedName("BaoHiem")
    private int mBaohiem;

    @SerializedName("GiamGiaPT")
    private int mGiamgiapt;

    @SerializedName("GiamGiaTG")
    private int mGiamgiatg;

    @SerializedName("Thue")
    private int mThue;

    @SerializedName("ThueGTGT")
    private int mThuegtgt;

    @SerializedName("GiaChuaThue")
    private int mGiachuathue;

    @SerializedName("TienThu")
    private int mTienthu;

    @SerializedName("Signature")
    private String mSignature;

    public int getGiave() {
        return mGiave;
    }

    public void setGiave(int mGiave) {
        this.mGiave = mGiave;
    }

    public int getBaohiem() {
        return mBaohiem;
    }

    public void setBaohiem(int mBaohiem) {
        this.mBaohiem = mBaohiem;
    }

    public int getGiamgiapt() {
        return mGiamgiapt;
    }

    public void setGiamgiapt(int mGiamgiapt) {
        this.mGiamgiapt = mGiamgiapt;
    }

    public int getGiamgiatg() {
        return mGiamgiatg;
    }

    public void setGiamgiatg(int mGiamgiatg) {
        this.mGiamgiatg = mGiamgiatg;
    }

    public int getThue() {
        return mThue;
    }

    public void setThue(int mThue) {
        this.mThue = mThue;
    }

    public int getThuegtgt() {
        return mThuegtgt;
    }

    public void setThuegtgt(int mThuegtgt) {
        this.mThuegtgt = mThuegtgt;
    }

    public int getGiachuathue() {
        return mGiachuathue;
    }

    public void setGiachuathue(int mGiachuathue) {
        this.mGiachuathue = mGiachuathue;
    }

    public int getTienthu() {
        return mTienthu;
    }

    public void setTienthu(int mTienthu) {
        this.mTienthu = mTienthu;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, nine ints then the string, must match the read order in the Parcel
        // constructor exactly. Parcel stores values without names, so swapping two writes would
        // silently hand, say, mBaohiem's value to mNguyenGia on the reading side.
        dest.writeInt(this.mGiave);
        dest.writeInt(this.mNguyenGia);
        dest.writeInt(this.mBaohiem);
        dest.writeInt(this.mGiamgiapt);
        dest.writeInt(this.mGiamgiatg);
        dest.writeInt(this.mThue);
        dest.writeInt(this.mThuegtgt);
        dest.writeInt(this.mGiachuathue);
        dest.writeInt(this.mTienthu);
        // writeString accepts null and readString then returns null, so an absent Signature
        // survives the round trip.
        dest.writeString(this.mSignature);
    }

    public CalcKhuyenMai() {
    }

    /**
     * Reads the fields back in the sequence writeToParcel wrote them; any field added to the class
     * has to be added at the same position in both methods.
     */
    protected CalcKhuyenMai(Parcel in) {
        this.mGiave = in.readInt();
        this.mNguyenGia = in.readInt();
        this.mBaohiem = in.readInt();
        this.mGiamgiapt = in.readInt();
        this.mGiamgiatg = in.readInt();
        this.mThue = in.readInt();
        this.mThuegtgt = in.readInt();
        this.mGiachuathue = in.readInt();
        this.mTienthu = in.readInt();
        this.mSignature = in.readString();
    }

    public static final Parcelable.Creator<CalcKhuyenMai> CREATOR = new Parcelable.Creator<CalcKhuyenMai>() {
        @Override
        public CalcKhuyenMai createFromParcel(Parcel source) {
            return new CalcKhuyenMai(source);
        }

        @Override
        public CalcKhuyenMai[] newArray(int size) {
            return new CalcKhuyenMai[size];
        }
    };

    public int getNguyenGia() {
        return mNguyenGia;
    }

    public void setNguyenGia(int mNguyengia) {
        this.mNguyenGia = mNguyengia;
    }
}
