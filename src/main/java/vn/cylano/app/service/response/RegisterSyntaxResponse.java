/*
 * Maps a server reply that carries three pairs of String values plus an offline flag. Anything
 * that BaseResponse declares is inherited on top of these. Gson binds each field to a key with the
 * same spelling, and a getter and a setter expose each field.
 */
package vn.cylano.app.service.response;

import com.google.gson.annotations.SerializedName;

/**
 * Only one constructor exists, and it takes all seven values. Gson, when it builds this class
 * without a no-arg constructor, allocates the object without running that constructor, so the
 * fields come from the JSON alone.
 */
public class RegisterSyntaxResponse extends BaseResponse {

    @SerializedName("CuPhapDangKy")
    private String CuPhapDangKy;
    @SerializedName("DauSoDangKy")
    private String DauSoDangKy;
    @SerializedName("CuPhapXacMinhPhone")
    private String CuPhapXacMinhPhone;
    @SerializedName("DauSoXacMinhPhone")
    private String DauSoXacMinhPhone;
    @SerializedName("CuPhapResetMatKhau")
    private String CuPhapResetMatKhau;
    @SerializedName("DauSoResetMatKhau")
    private String DauSoResetMatKhau;
    /**
     * The getter for this flag is isOffline(), not getIsOffline(), while its setter is
     * setIsOffline.
     */
    @SerializedName("IsOffline")
    private boolean IsOffline;


    /**
     * Parameters arrive in the same order as the field declarations. Because the parameter names
     * equal the field names, the this. prefix is required, or each field would be assigned to
     * itself.
     */
    public RegisterSyntaxResponse(String CuPhapDangKy, String DauSoDangKy,
                           String CuPhapXacMinhPhone, String DauSoXacMinhPhone,
                           String CuPhapResetMatKhau, String DauSoResetMatKhau, boolean IsOffline) {
        this.CuPhapDangKy = CuPhapDangKy;
        this.DauSoDangKy = DauSoDangKy;
        this.CuPhapXacMinhPhone = CuPhapXacMinhPhone;
        this.DauSoXacMinhPhone = DauSoXacMinhPhone;
        this.CuPhapResetMatKhau = CuPhapResetMatKhau;
        this.DauSoResetMatKhau = DauSoResetMatKhau;
        this.IsOffline = IsOffline;
    }

    /**
     * String fields are wrapped in single quotes and IsOffline is not. A null value prints inside
     * the quotes, so a null CuPhapDangKy appears as CuPhapDangKy='null'.
     */
    @Override
    public String toString() {
        return "RegisterSyntaxResponse{" +
                "CuPhapDangKy='" + CuPhapDangKy + '\'' +
                ", DauSoDangKy='" + DauSoDangKy + '\'' +
                ", CuPhapXacMinhPhone='" + CuPhapXacMinhPhone + '\'' +
                ", DauSoXacMinhPhone='" + DauSoXacMinhPhone + '\'' +
                ", CuPhapResetMatKhau='" + CuPhapResetMatKhau + '\'' +
                ", DauSoResetMatKhau='" + DauSoResetMatKhau + '\'' +
                ", IsOffline=" + IsOffline +
                '}';
    }

    public String getCuPhapDangKy() {
        return CuPhapDangKy;
    }

    public String getDauSoDangKy() {
        return DauSoDangKy;
    }

    public String getCuPhapResetMatKhau() {
        return CuPhapResetMatKhau;
    }

    public String getDauSoResetMatKhau() {
        return DauSoResetMatKhau;
    }

    public boolean isOffline() {
        return IsOffline;
    }

    /**
     * Here the parameter names start lowercase, so the bare capitalised name refers to the field
     * without needing this.
     */
    public void setCuPhapDangKy(String cuPhapDangKy) {
        CuPhapDangKy = cuPhapDangKy;
    }

    public void setDauSoDangKy(String dauSoDangKy) {
        DauSoDangKy = dauSoDangKy;
    }

    public String getCuPhapXacMinhPhone() {
        return CuPhapXacMinhPhone;
    }

    public void setCuPhapXacMinhPhone(String cuPhapXacMinhPhone) {
        CuPhapXacMinhPhone = cuPhapXacMinhPhone;
    }

    public String getDauSoXacMinhPhone() {
        return DauSoXacMinhPhone;
    }

    public void setDauSoXacMinhPhone(String dauSoXacMinhPhone) {
        DauSoXacMinhPhone = dauSoXacMinhPhone;
    }

    public void setCuPhapResetMatKhau(String cuPhapResetMatKhau) {
        CuPhapResetMatKhau = cuPhapResetMatKhau;
    }

    public void setDauSoResetMatKhau(String dauSoResetMatKhau) {
        DauSoResetMatKhau = dauSoResetMatKhau;
    }

    public void setIsOffline(boolean isOffline) {
        IsOffline = isOffline;
    }
}
