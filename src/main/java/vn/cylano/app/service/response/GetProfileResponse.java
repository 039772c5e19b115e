package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetUserProfile. The keys are those UpdateProfile sends back.
 */
public class GetProfileResponse {
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("Mobile")
    private String phone;
    @SerializedName("Email")
    private String email;
    @SerializedName("Cmnd")
    private String socialId;
    /**
     * Base64 image, null when the user has none.
     */
    @SerializedName("Avatar")
    private String avatar;
    @SerializedName("MobileConfirmed")
    private boolean phoneConfirmed;
    @SerializedName("CmndConfirmed")
    private boolean socialIdConfirmed;
    @SerializedName("EmailConfirmed")
    private boolean emailConfirmed;

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isPhoneConfirmed() {
        return phoneConfirmed;
    }

    public boolean isSocialIdConfirmed() {
        return socialIdConfirmed;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }
}
