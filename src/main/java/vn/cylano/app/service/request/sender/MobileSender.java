/*
 * Request body sent by Gson with a Mobile key and a SoGiayTo key, the latter held in the field
 * socialId.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class MobileSender {
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("SoGiayTo")
    private String socialId;

    public MobileSender(String mobile, String socialId) {
        this.mobile = mobile;
        this.socialId = socialId;
    }

    /**
     * Leaves socialId null, so under Gson's default settings the SoGiayTo key is left out of the
     * JSON entirely.
     */
    public MobileSender(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String pMobile) {
        mobile = pMobile;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String pSocialId) {
        socialId = pSocialId;
    }

    @Override
    public String toString() {
        return "MobileSender{" +
                "mobile='" + mobile + '\'' +
                ", socialId='" + socialId + '\'' +
                '}';
    }
}
