/*
 * Wraps the list that Gson reads from the CalcListKhuyenMai key and makes it Parcelable, so the
 * whole calculation result can pass between Android components as one object.
 */
package vn.cylano.app.service.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdjustPriceResponse implements Parcelable {
    @SerializedName("CalcListKhuyenMai")
    private List<CalcListKhuyenMai> mCalcListKhuyenMai;

    public List<CalcListKhuyenMai> getCalcListKhuyenMai() {
        return mCalcListKhuyenMai;
    }

    public void setCalcListKhuyenMai(List<CalcListKhuyenMai> mCalclistkhuyenmai) {
        this.mCalcListKhuyenMai = mCalclistkhuyenmai;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element through its own writeToParcel;
        // createTypedArrayList in the Parcel constructor reads them back with
        // CalcListKhuyenMai.CREATOR, and a null list round-trips as null.
        dest.writeTypedList(mCalcListKhuyenMai);
    }

    public AdjustPriceResponse() {
    }

    protected AdjustPriceResponse(Parcel in) {
        this.mCalcListKhuyenMai = in.createTypedArrayList(CalcListKhuyenMai.CREATOR);
    }

    public static final Parcelable.Creator<AdjustPriceResponse> CREATOR = new Parcelable.Creator<AdjustPriceResponse>() {
        @Override
        public AdjustPriceResponse createFromParcel(Parcel source) {
            return new AdjustPriceResponse(source);
        }

        @Override
        public AdjustPriceResponse[] newArray(int size) {
            return new AdjustPriceResponse[size];
        }
    };
}
