/*
 * Bundles the values of one train search into a single object that is built through the
 * constructor and then read or changed through plain getters and setters. It implements
 * Serializable, and every field is a String, Date, boolean or ArrayList, all serializable types,
 * so an instance can be written out whole, for example as a Serializable extra in an Android
 * Bundle.
 */
package vn.cylano.app.service.request.sender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TrainSearching implements Serializable {
    private String MaGaDi;
    private String MaGaDen;
    private Date NgayDi;
    private Date NgayDen;
    private ArrayList<String> LoaiCho;
    private String BookingCode;
    private boolean isRound;
    private String mStartStation;
    private String mDesStation;
    /**
     * minDate is only stored and returned; nothing in this class compares it with NgayDi or
     * NgayDen.
     */
    private Date minDate;

    /**
     * All ten values are stored as given with no checks, and any of the object arguments may be
     * null; the dates and the list are kept by reference, so a caller that later changes them also
     * changes this search.
     */
    public TrainSearching(String maGaDi, String maGaDen, Date ngayDi, Date ngayDen, ArrayList<String> loaiCho, String bookingCode, boolean isRound, String startStation, String desStation, Date minDate) {
        MaGaDi = maGaDi;
        MaGaDen = maGaDen;
        NgayDi = ngayDi;
        NgayDen = ngayDen;
        LoaiCho = loaiCho;
        BookingCode = bookingCode;
        this.isRound = isRound;
        this.mStartStation = startStation;
        this.mDesStation = desStation;
        this.minDate = minDate;
    }

    public String getMaGaDi() {
        return MaGaDi;
    }

    public void setMaGaDi(String maGaDi) {
        MaGaDi = maGaDi;
    }

    public String getMaGaDen() {
        return MaGaDen;
    }

    public void setMaGaDen(String maGaDen) {
        MaGaDen = maGaDen;
    }

    public Date getNgayDi() {
        return NgayDi;
    }

    public void setNgayDi(Date ngayDi) {
        NgayDi = ngayDi;
    }

    public ArrayList<String> getLoaiCho() {
        return LoaiCho;
    }

    public void setLoaiCho(ArrayList<String> loaiCho) {
        LoaiCho = loaiCho;
    }

    public String getBookingCode() {
        return BookingCode;
    }

    public void setBookingCode(String bookingCode) {
        BookingCode = bookingCode;
    }

    public Date getNgayDen() {
        return NgayDen;
    }

    public void setNgayDen(Date ngayDen) {
        NgayDen = ngayDen;
    }

    public boolean isRound() {
        return isRound;
    }

    public void setIsRound(boolean round) {
        isRound = round;
    }

    public String getmStartStation() {
        return mStartStation;
    }

    public void setmStartStation(String mStartStation) {
        this.mStartStation = mStartStation;
    }

    public String getmDesStation() {
        return mDesStation;
    }

    public void setmDesStation(String mDesStation) {
        this.mDesStation = mDesStation;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    @Override
    public String toString() {
        // Builds a debug string of the fields in declaration order; minDate is not part of it, so
        // it never shows in this output.
        return "TrainSearching{" + "MaGaDi='" + MaGaDi + '\'' + ", MaGaDen='" + MaGaDen + '\'' + ", NgayDi=" + NgayDi + ", NgayDen=" + NgayDen + ", LoaiCho=" + LoaiCho + ", BookingCode='" + BookingCode + '\'' + ", isRound=" + isRound + ", mStartStation='" + mStartStation + '\'' + ", mDesStation='" + mDesStation + '\'' + '}';
    }
}
