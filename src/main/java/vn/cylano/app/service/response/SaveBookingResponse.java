/*
 * Maps a reply to a save call, adding four values to whatever BaseResponse provides. Gson binds
 * each value to a key given by @SerializedName.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

public class SaveBookingResponse extends BaseResponse {
    @SerializedName("ThoiGianGiuVeTraSau")
    private int mHoldTime;

    public int getmHoldTime() {
        return mHoldTime;
    }

    public void setmHoldTime(int mHoldTime) {
        this.mHoldTime = mHoldTime;
    }

    /**
     * Getters and setters keep the m prefix in their names, for example getmStatus.
     */
    @SerializedName("Status")
    private int mStatus;

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }
    @SerializedName("ErrorMsg")
    private String mErrorMessage;

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    /**
     * A reply without PaymentId leaves this 0.
     */
    @SerializedName("PaymentId")
    private int mPaymentId;

    public int getmPaymentId() {
        return mPaymentId;
    }

    public void setmPaymentId(int mPaymentId) {
        this.mPaymentId = mPaymentId;
    }
}
