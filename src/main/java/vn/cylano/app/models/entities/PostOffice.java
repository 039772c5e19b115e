/*
 * Holds one post office's id, province, post code, unit name, rank, address, phone and fax, and
 * can be written into Android Parcels as a Parcelable. writeToParcel writes the int id and then
 * the seven strings in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so changing one order without the other shifts values into the wrong
 * fields. The class does not extend BaseEntity and has no table mapping.
 */
package vn.cylano.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PostOffice implements Parcelable {

    private int mId;
    private String mProvince;
    private String mPostCode;
    private String mUnitName;
    private String mPostRank;
    private String mAddress;
    private String mPhone;
    private String mFax;

    /**
     * Leaves every string null and the id 0.
     */
    public PostOffice() {
        super();
    }

    public PostOffice(int mId, String mProvince, String mPostCode, String mUnitName, String mPostRank, String mAddress, String mPhone, String mFax) {
        super();
        this.mId = mId;
        this.mProvince = mProvince;
        this.mPostCode = mPostCode;
        this.mUnitName = mUnitName;
        this.mPostRank = mPostRank;
        this.mAddress = mAddress;
        this.mPhone = mPhone;
        this.mFax = mFax;
    }

    public PostOffice(Parcel p) {
        readFromParcel(p);
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public void setPostCode(String mPostCode) {
        this.mPostCode = mPostCode;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String mUnitName) {
        this.mUnitName = mUnitName;
    }

    public String getPostRank() {
        return mPostRank;
    }

    public void setPostRank(String mPostRank) {
        this.mPostRank = mPostRank;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String mFax) {
        this.mFax = mFax;
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling; createFromParcel delegates
     * to the Parcel constructor, and newArray allocates typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PostOffice createFromParcel(Parcel p) {
            return new PostOffice(p);
        }

        public PostOffice[] newArray(int size) {
            return new PostOffice[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeString(mProvince);
        out.writeString(mPostCode);
        out.writeString(mUnitName);
        out.writeString(mPostRank);
        out.writeString(mAddress);
        out.writeString(mPhone);
        out.writeString(mFax);
    }

    /**
     * Must mirror writeToParcel exactly: one readInt and then seven readString calls in the same
     * field order. A string written as null comes back null.
     */
    private void readFromParcel(Parcel in) {

        mId = in.readInt();
        mProvince = in.readString();
        mPostCode = in.readString();
        mUnitName = in.readString();
        mPostRank = in.readString();
        mAddress = in.readString();
        mPhone = in.readString();
        mFax = in.readString();
    }
}
