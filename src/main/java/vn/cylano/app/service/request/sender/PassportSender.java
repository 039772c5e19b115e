package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class PassportSender {
    /**
     * Sent under SoGiayTo, the key MobileSender and BookingPerson use for the same number.
     */
    @SerializedName("SoGiayTo")
    private String socialId;

    public PassportSender(String socialId) {
        this.socialId = socialId;
    }
}
