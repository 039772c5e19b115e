package vn.cylano.app.service.response;

/**
 * Reply of Login and RefreshToken: the tokens, their lifetime in seconds and the profile kept in
 * the preferences. The JSON keys are the field names.
 */
public class LoginDataResponse {
    private String userClientId;
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String userName;
    private String userId;
    private String fullName;
    private String social_id;
    private String email;
    private String company;
    private String address;
    private String tax;
    private String phone;
    private String avatar;
    private boolean isFirstLogin;
    private boolean phoneConfirmed;
    private boolean social_id_confirmed;
    private boolean emailConfirmed;

    public String getUserClientId() {
        return userClientId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSocial_id() {
        return social_id;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getTax() {
        return tax;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isPhoneConfirmed() {
        return phoneConfirmed;
    }

    public boolean isSocial_id_confirmed() {
        return social_id_confirmed;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }
}
