/*
 * Holds one record that Gson reads from JSON. Each private field is bound to a JSON key through
 * its @SerializedName, so the Java field names can differ from the keys. Every field has a plain
 * getter and setter and nothing else. Implementing Serializable lets the whole object be carried
 * through Java serialization.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-arg one is used. Any key missing from the JSON
 * leaves its field at the Java default: 0 for int, 0.0 for double, false for boolean and null for
 * String.
 */
public class KhuyenMaiDetailTrave implements Serializable {
    @SerializedName("TenKhuyenMai")
    private String mTenkhuyenmai;
    public String getTenkhuyenmai() { return mTenkhuyenmai; }
    public void setTenkhuyenmai(String value) { mTenkhuyenmai = value; }

    @SerializedName("ID")
    private int mId;
    public int getId() { return mId; }
    public void setId(int value) { mId = value; }

    @SerializedName("KhuyenMaiMasterID")
    private int mKhuyenmaimasterid;
    public int getKhuyenmaimasterid() { return mKhuyenmaimasterid; }
    public void setKhuyenmaimasterid(int value) { mKhuyenmaimasterid = value; }

    @SerializedName("KhuyenMaiDetailID")
    private int mKhuyenmaidetailid;
    public int getKhuyenmaidetailid() { return mKhuyenmaidetailid; }
    public void setKhuyenmaidetailid(int value) { mKhuyenmaidetailid = value; }

    /**
     * TraTruocTu and TraTruocDen are ints, and each has a separate String twin further down. The
     * int and the text are set independently, and nothing here keeps the two in step.
     */
    @SerializedName("TraTruocTu")
    private int mTratruoctu;
    public int getTratruoctu() { return mTratruoctu; }
    public void setTratruoctu(int value) { mTratruoctu = value; }

    @SerializedName("TraTruocDen")
    private int mTratruocden;
    public int getTratruocden() { return mTratruocden; }
    public void setTratruocden(int value) { mTratruocden = value; }

    @SerializedName("TraTruocTuText")
    private String mTratruoctutext;
    public String getTratruoctutext() { return mTratruoctutext; }
    public void setTratruoctutext(String value) { mTratruoctutext = value; }

    @SerializedName("TraTruocDenText")
    private String mTratruocdentext;
    public String getTratruocdentext() { return mTratruocdentext; }
    public void setTratruocdentext(String value) { mTratruocdentext = value; }

    @SerializedName("TyLeTraVe")
    private double mTyletrave;
    public double getTyletrave() { return mTyletrave; }
    public void setTyletrave(double value) { mTyletrave = value; }

    @SerializedName("LePhiTraVe")
    private double mLephitrave;
    public double getLephitrave() { return mLephitrave; }
    public void setLephitrave(double value) { mLephitrave = value; }

    /**
     * A payload that omits CamTraVe leaves this false, the same value an explicit false would
     * give. The same holds for CamDoiVe below.
     */
    @SerializedName("CamTraVe")
    private boolean mCamtrave;
    public boolean getCamtrave() { return mCamtrave; }
    public void setCamtrave(boolean value) { mCamtrave = value; }

    @SerializedName("CamDoiVe")
    private boolean mCamdoive;
    public boolean getCamdoive() { return mCamdoive; }
    public void setCamdoive(boolean value) { mCamdoive = value; }
}
