/*
 * Holds one cart ticket as a request body that Gson turns into JSON, with each field written under
 * the key in its @SerializedName annotation rather than under its Java name. Callers fill it
 * through the setters. The class does no checks or calculation of its own, so every value sent is
 * exactly the one last set.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.cylano.app.service.response.KhuyenMaiIdApDung;

public class TicketCartSender {
    /**
     * The field is named ticketCartId in Java but goes out under the key TicketId, so searching
     * the JSON and searching the code need different names.
     */
    @SerializedName("TicketId")
    private int ticketCartId;

    @SerializedName("GaDiKM")
    private int gaDiKM;

    @SerializedName("GaDenKM")
    private int gaDenKM;

    @SerializedName("Ngay")
    private int ngay;

    /**
     * Written under TienThu, the same key that CalcKhuyenMai reads into mTienthu; GiaVe, BaoHiem,
     * GiamGiaPT, GiamGiaTG and Signature are keys shared with that class in the same way.
     */
    @SerializedName("TienThu")
    private int purchase;

    /**
     * Most ids here are long, but DMToaVLId below is an int, so values beyond the int range cannot
     * be held in that one.
     */
    @SerializedName("DMChoVLId")
    private long dMChoVLId;

    @SerializedName("DMToaVLId")
    private int dMToaVLId;

    @SerializedName("DMTauVLId")
    private long dMTauVLId;

    @SerializedName("DMTauId")
    private long dMTauId;

    @SerializedName("DMLoaiChoId")
    private long dMLoaiChoId;

    @SerializedName("GiaVe")
    private int giaVe;

    @SerializedName("BaoHiem")
    private int baoHiem;

    @SerializedName("GiamGiaPT")
    private int giamGiaPT;

    @SerializedName("GiamGiaTG")
    private int giamGiaTG;

    @SerializedName("MaPT")
    private int maPT;

    /**
     * The three strings start as empty strings rather than null, so under Gson's default settings,
     * which drop null fields, their keys are still written when no setter has been called; passing
     * null to a setter removes that guarantee.
     */
    @SerializedName("HoTen")
    private String hoTen = "";

    @SerializedName("SoGiayTo")
    private String soGiayTo = "";

    @SerializedName("Signature")
    private String signature = "";

    public String getHoTen() {
        return hoTen;
    }

    public void setHoTen(String hoTen) {
        this.hoTen = hoTen;
    }

    public String getSoGiayTo() {
        return soGiayTo;
    }

    public void setSoGiayTo(String soGiayTo) {
        this.soGiayTo = soGiayTo;
    }

    /**
     * Unlike the strings, this list has no default, so until the setter is called it is null and
     * Gson by default leaves ListKhuyenMai out; the setter keeps the caller's list by reference.
     */
    @SerializedName("ListKhuyenMai")
    private List<KhuyenMaiIdApDung> khuyenMaiIdApDungs;

    public int getMaPT() {
        return maPT;
    }

    public void setMaPT(int maPT) {
        this.maPT = maPT;
    }

    public int getTicketCartId() {
        return ticketCartId;
    }

    public void setTicketCartId(int ticketCartId) {
        this.ticketCartId = ticketCartId;
    }

    public int getGaDiKM() {
        return gaDiKM;
    }

    public void setGaDiKM(int gaDiKM) {
        this.gaDiKM = gaDiKM;
    }

    public int getGaDenKM() {
        return gaDenKM;
    }

    public void setGaDenKM(int gaDenKM) {
        this.gaDenKM = gaDenKM;
    }

    public int getNgay() {
        return ngay;
    }

    public void setNgay(int ngay) {
        this.ngay = ngay;
    }

    public int getPurchase() {
        return purchase;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    public long getdMChoVLId() {
        return dMChoVLId;
    }

    public void setdMChoVLId(long dMChoVLId) {
        this.dMChoVLId = dMChoVLId;
    }

    public int getdMToaVLId() {
        return dMToaVLId;
    }

    public void setdMToaVLId(int dMToaVLId) {
        this.dMToaVLId = dMToaVLId;
    }

    public long getdMTauVLId() {
        return dMTauVLId;
    }

    public void setdMTauVLId(long dMTauVLId) {
        this.dMTauVLId = dMTauVLId;
    }

    public long getdMTauId() {
        return dMTauId;
    }

    public void setdMTauId(long dMTauId) {
        this.dMTauId = dMTauId;
    }

    public long getdMLoaiChoId() {
        return dMLoaiChoId;
    }

    public void setdMLoaiChoId(long dMLoaiChoId) {
        this.dMLoaiChoId = dMLoaiChoId;
    }

    public int getGiaVe() {
        return giaVe;
    }

    public void setGiaVe(int giaVe) {
        this.giaVe = giaVe;
    }

    public int getBaoHiem() {
        return baoHiem;
    }

    public void setBaoHiem(int baoHiem) {
        this.baoHiem = baoHiem;
    }

    public int getGiamGiaPT() {
        return giamGiaPT;
    }

    public void setGiamGiaPT(int giamGiaPT) {
        this.giamGiaPT = giamGiaPT;
    }

    public int getGiamGiaTG() {
        return giamGiaTG;
    }

    public void setGiamGiaTG(int giamGiaTG) {
        this.giamGiaTG = giamGiaTG;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public List<KhuyenMaiIdApDung> getKhuyenMaiIdApDungs() {
        return khuyenMaiIdApDungs;
    }

    public void setKhuyenMaiIdApDungs(List<KhuyenMaiIdApDung> khuyenMaiIdApDungs) {
        this.khuyenMaiIdApDungs = khuyenMaiIdApDungs;
    }
}
