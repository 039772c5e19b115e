package vn.cylano.app.models.entities;

/**
 * A bank branch read from the bundled address database (table VIB).
 */
public class VIBank {

    private int mId;
    private String mProvince;
    private String mDistrict;
    private String mUnitName;
    private String mAddress;

    public VIBank(int mId, String mProvince, String mDistrict, String mUnitName, String mAddress) {
        this.mId = mId;
        this.mProvince = mProvince;
        this.mDistrict = mDistrict;
        this.mUnitName = mUnitName;
        this.mAddress = mAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public String getAddress() {
        return mAddress;
    }
}
