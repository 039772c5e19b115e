/*
 * Declares the Retrofit 1 endpoints the app calls. Each is a void method whose last Callback
 * parameter receives the parsed response asynchronously, so none of them returns a value to the
 * caller. Form-encoded methods send each @Field as a name=value pair in the body, and @Body
 * methods send one object serialized by the converter that ServiceGenerator installs. The
 * interface carries no host: ServiceGenerator binds it to the booking, account or promotion base
 * URL, and its interceptor adds auth headers to every call made while a user session is active.
 */
package vn.cylano.app.service.api;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import vn.cylano.app.service.request.sender.AdjustPrice;
import vn.cylano.app.service.request.sender.GetSetting;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.MobileSender;
import vn.cylano.app.service.request.sender.PassportSender;
import vn.cylano.app.service.request.sender.SaveBookingSender;
import vn.cylano.app.service.request.sender.SeatByWagon;
import vn.cylano.app.service.request.sender.SeatSearching;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.AdjustPriceResponse;
import vn.cylano.app.service.response.BookingResponse;
import vn.cylano.app.service.response.CommonResponse;
import vn.cylano.app.service.response.GetProfileResponse;
import vn.cylano.app.service.response.GetSettingResponse;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.service.response.LoginDataResponse;
import vn.cylano.app.service.response.MyBookingTicketResponse;
import vn.cylano.app.service.response.RegisterSyntaxResponse;
import vn.cylano.app.service.response.SaveBookingResponse;
import vn.cylano.app.service.response.SeatByWagonResponse;
import vn.cylano.app.service.response.SeatSearchingResponse;
import vn.cylano.app.service.response.ServerDataResponse;
import vn.cylano.app.service.response.TrainSearchingResponse;

/**
 * An interface representing service API.
 */
public interface ServiceApi {

    /**
     * A GET with no parameters; ServiceGenerator sends it to the booking host.
     */
    @GET("/HeThong/GetThongTinNhanTin")
    void getRegisterSyntax(Callback<RegisterSyntaxResponse> callback);

    /**
     * Credentials go as form fields named username and password; the returned LoginDataResponse
     * carries the tokens and expiry that ServiceGenerator's refresh logic depends on.
     */
    @FormUrlEncoded
    @POST("/api/Mobile/Login/")
    void login(
            @Field("username") String username,
            @Field("password") String password,
            Callback<LoginDataResponse> callback
    );

    /**
     * Exchanges a refresh token for a new LoginDataResponse; ServiceGenerator calls it through a
     * client of its own, so this request skips the interceptor's refresh wait.
     */
    @FormUrlEncoded
    @POST("/api/Mobile/RefreshToken")
    void getRefreshToken(
            @Field("RefreshToken") String refreshToken,
            Callback<LoginDataResponse> callback
    );
    /**
     * Takes no user argument, so the server can identify the user only from the Authorization and
     * userName headers the interceptor adds.
     */
    @GET("/api/Mobile/GetUserProfile")
    void getProfile(Callback<GetProfileResponse> callback);

    /**
     * The body is declared as Object, so any value the Gson converter can serialize is accepted;
     * logout below works the same way.
     */
    @POST("/api/Mobile/ReSendConfirmEmail/")
    void resendConfirmEmail(@Body Object object, Callback<CommonResponse> callback);

    @POST("/api/Mobile/Logout/")
    void logout(@Body Object object, Callback<CommonResponse> callback);


    /**
     * All three passwords go as form fields; nothing here checks that the new and confirmation
     * values match.
     */
    @FormUrlEncoded
    @POST("/api/Mobile/ChangePassword4Mobile/")
    void changePassword(
            @Field("OldPassword") String oldPassword,
            @Field("NewPassword") String newPassword,
            @Field("ConfirmPassword") String confirmPassword,
            Callback<CommonResponse> callback
    );

    @FormUrlEncoded
    @POST("/api/Mobile/UpdateProfile/")
    void updateProfile(
            @Field("DisplayName") String displayName,
            @Field("Cmnd") String cmnd,
            @Field("Email") String email,
            @Field("Mobile") String mobile,
            @Field("CongTy") String congTY,
            @Field("DiaChi") String diaChi,
            @Field("MaSoThue") String maSoThue,
            @Field("Avatar") String avatar,
            Callback<CommonResponse> callback
    );

    @POST("/MuaVe/TimKiemTau/")
    void getTrainSearching(
            @Body TrainSearching trainSearching,
            Callback<TrainSearchingResponse> callback
    );

    @POST("/MuaVe/TimKiemCho/")
    void getSeatSearching(@Body SeatSearching seatSearching, Callback<SeatSearchingResponse> callback);

    @POST("/MuaVe/TimKiemChoByToaXe/")
    void getSeatByWagon(@Body SeatByWagon seatByWagon, Callback<SeatByWagonResponse> callback);

    @POST("/HeThong/GetSetting/")
    void getSetting(@Body GetSetting getSetting, Callback<GetSettingResponse> callback);

    @GET("/HeThong/GetDanhMuc")
    void getServerData(Callback<ServerDataResponse> callback);

    @POST("/TaiKhoan/GetMyTickets/")
    void getMyTickets(@Body PassportSender passportSender, Callback<MyBookingTicketResponse> callback);

    /**
     * Shares MyBookingTicketResponse with getMyTickets, but selects bookings by a MobileSender
     * body instead of a PassportSender.
     */
    @POST("/TaiKhoan/GetMyBookingTickets/")
    void getMyBookingTickets(@Body MobileSender mobileSender, Callback<MyBookingTicketResponse> callback);

    /**
     * Holding and releasing a ticket (cancelTicket below) take the same HoldingTicket body type,
     * so an object built for a hold can be reused to release it.
     */
    @POST("/MuaVe/XinVe/")
    void getHoldTicket(@Body HoldingTicket request, Callback<HoldTicketResponse> callback);

    /**
     * Unlike the other calls, this path is reached through ServiceGenerator.createServiceKM, which
     * points at the promotion host.
     */
    @POST("/giave/KhuyenMai/GetKhuyenMai")
    void getAdjustPrice(@Body AdjustPrice adjustPrice, Callback<AdjustPriceResponse> callback);

    @POST("/MuaVe/NhaVe/")
    void cancelTicket(@Body HoldingTicket request, Callback<CommonResponse> callback);

    @POST("/TaiKhoan/BookingChuaThanhToan/")
    void getBookingUnpaid(@Body MobileSender mobileSender, Callback<BookingResponse> callback);

    @POST("/MuaVe/SaveBookings/")
    void saveBooking(@Body SaveBookingSender saveBookingSender, Callback<SaveBookingResponse> callback);


}
