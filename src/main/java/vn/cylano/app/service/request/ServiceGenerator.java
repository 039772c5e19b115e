/*
 * Builds Retrofit 1 clients for the app's three hosts and wraps every ServiceApi call, so each
 * request goes through a fresh adapter on this generator's OkHttpClient. Each client gets an
 * interceptor that runs only when AppState holds both an authorization header and a user name. It
 * takes a lock shared by all generators, starts an asynchronous token refresh if the stored expiry
 * has passed, polls until AppState's refreshing flag clears, and then adds the auth headers read
 * after the refresh. The refresh runs through a second generator whose client never gets the
 * interceptor, and its callback saves the new session or logs the user out. Every response body is
 * read once for logging and then replaced with an in-memory copy.
 */
package vn.cylano.app.service.request;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import vn.cylano.app.R;
import vn.cylano.app.application.MainApplication;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.api.ServiceApi;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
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
 * Service generator which to call this services.
 */
public class ServiceGenerator {
    /**
     * Preferences singleton; holds the expiry the interceptor compares against and the host URLs
     * that the createService variants read.
     */
    private PreferenceHelper mSharedPreferencesUtility;
    /**
     * Read only by onRefreshFailure; while it is null, a failed refresh notifies no extra
     * callback.
     */
    protected Callback<?> mCallback;
    /**
     * Needed by the interceptor to show the progress dialog and to build the generator that
     * performs the refresh.
     */
    private Activity mActivity;

    public ServiceGenerator(Activity context) {
        mActivity = context;
        mSharedPreferencesUtility = PreferenceHelper.getInstance();
    }

    /**
     * Each call replaces builder but reuses httpClient, so the timeouts and the interceptor apply
     * to every service this generator has created, including ones created earlier.
     */
    public <S> S createService(Class<S> serviceClass, String baseUrl) {
        builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(httpClient))
                .setLogLevel(isDebugBuild() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        // Connect, read and write each allow 60 seconds; getRefreshToken sets only connect and
        // read.
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(60, TimeUnit.SECONDS);

        // a generator used again keeps one interceptor
        httpClient.interceptors().clear();
        httpClient.interceptors().add(new Interceptor() {

            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Logger.logInfo(String.format("intercept request  on %n", chain.connection()));
                Request request = chain.request();
                /*
                Only a logged-in session gets the auth headers and the token refresh
                 */
                if (AppState.INSTANCE.getAuthorizationHeader() != null && AppState.INSTANCE.getUserName() != null) {
                    // Taken before the expiry check, so only one request at a time can decide to
                    // start a refresh; other session requests block here until the finally block
                    // releases it.
                    requestLock.lock();
                    // The value is in seconds, the unit saveInfo stores. With no stored expiry the
                    // default is now itself, so now >= expiry holds and a refresh starts. For
                    // example, with now at 1,000, a stored 1,500 skips the refresh and a stored
                    // 900 starts it.
                    long currentTimeMillis = System.currentTimeMillis() / 1000L;
                    long expiry = mSharedPreferencesUtility.getLong("LOGIN_EXPIRE_TIME", currentTimeMillis);
                    Logger.logInfo("isRefreshing()" + AppState.INSTANCE.isRefreshing() + "\n" + currentTimeMillis + "  >.<  " + expiry);
                    // if token expired start refresh
                    if (currentTimeMillis >= expiry && !AppState.INSTANCE.isRefreshing()) {
                        Logger.logInfo("refreshing here");
                        // Set before the asynchronous call, so the wait loop below does not fall
                        // through before the callback runs and a second expired request does not
                        // start another refresh.
                        AppState.INSTANCE.setRefreshing(true);
                        AppState.INSTANCE.setRefreshFailed(false);
                        //get refresh token api
                        ServiceGenerator gen = new ServiceGenerator(mActivity);
                        gen.getRefreshToken(AppState.INSTANCE.getRefreshToken(), new ResponseCallback<LoginDataResponse>(new RequestCallbackListener<LoginDataResponse>() {

                            @Override
                            public void success(LoginDataResponse response, retrofit.client.Response response2)
                                    throws BaseException {
                                AppUtils.logResponseError(response2);
                                int status = response2.getStatus();
                                // Only a 200 with a non-null body saves the new session. Any other
                                // status just clears the refreshing flag below, and the waiting
                                // request then goes out with whatever header AppState still holds.
                                if (response2.getStatus() == 200) {// refresh token successful

                                    Logger.logInfo("Post success RequestTokenSender" + status);
                                    Logger.logInfo("Response object:RequestTokenSender " + response2.getBody().toString());

                                    if (response != null) {
                                        AppUtils.showProgressDialog(mActivity, 0, 0);
                                        //save token started
                                        AppUtils.saveLoginSession(response, false);
                                    } else {
                                        AppState.INSTANCE.setRefreshing(false);
                                        String errorMsg = MainApplication.getInstance().getString(R.string.lost_connect);
                                        // A 200 without a body is treated as a failed refresh and
                                        // routed to error, which logs the user out.
                                        error(errorMsg);
                                    }

                                }
                                // Cleared on every success path; this is what releases the
                                // requests polling in the loop below.
                                AppState.INSTANCE.setRefreshing(false);
                                AppUtils.dismissProgressDialog();
                                Logger.logInfo("dismissProgressDialog RequestTokenSender");
                            }

                            public void failure(RetrofitError error) throws BaseException {

                            }

                            @Override
                            public void error(String errorMsg) throws BaseException {
                                Logger.logInfo("onFailure RequestTokenSender");
                                AppState.INSTANCE.setRefreshing(false);
                                onRefreshFailure();
                                AppState.INSTANCE.setRefreshFailed(true);
                                AppUtils.dismissProgressDialog();
                                AppState.INSTANCE.setRefreshing(false);
                                AppUtils.logoutAndOpenMain(MainApplication.appContext, mSharedPreferencesUtility, "needLogin");
                                Logger.logInfo("Post fail RequestTokenSender" + errorMsg);
                            }
                        }));
                    }//end isExpire

                    // Polls with sleepSafely(60) while still holding requestLock, so every other
                    // session request stays blocked until a callback clears the flag.
                    try {
                        // service calling before refesh token completed, WAIT for finished
                        while (AppState.INSTANCE.isRefreshing()) {
                            Logger.logInfo("sleep");
                            AppUtils.sleepSafely(60);
                        }

                    } catch (BaseException e) {
                        // If the sleep throws, the flag is forced off so that this request and
                        // later ones stop waiting.
                        e.printStackTrace();
                        AppState.INSTANCE.setRefreshing(false);
                    } finally {
                        requestLock.unlock();
                        Logger.logDebug("===HEADER=== " + request.header("userName") + request.urlString());

                        // create new request after refresh token
                        Request finalRequest = request.newBuilder()
                                .addHeader("Content-Type", "text/json; utf-8")
                                .addHeader("Accept", "application/json")
                                .addHeader("Authorization", AppState.INSTANCE.getAuthorizationHeader())
                                .addHeader("userName", AppState.INSTANCE.getUserName())
                                .build();
                        request = finalRequest;
                    }
                } //end if refresh
                // t1 and t2 bracket the network call; for example, a difference of 250,000,000 ns
                // prints as 250.0ms.
                long t1 = System.nanoTime();
                if (isDebugBuild()) {
                    Logger.logInfo(String.format("Sending request %s on %s%n%s",
                            request.url(), chain.connection(), request.headers()));
                }

                com.squareup.okhttp.Response response = chain.proceed(request);
                MediaType contentType = response.body().contentType();
                // string() loads the whole body into memory, so each response is held as one
                // String until the copy below is built.
                String bodyString = response.body().string();


                long t2 = System.nanoTime();
                Logger.logInfo(String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));
                String contentStr = "";
                if (contentType != null) {
                    contentStr = contentType.toString();
                }
                Logger.logInfo("" + contentStr);
                if (isDebugBuild()) {
                    Logger.logInfo("Received response body " + bodyString);
                }
                // the body was consumed above, so the response gets a fresh copy of it
                ResponseBody wrappedBody = ResponseBody.create(contentType, bodyString);
                Response modifiedResponse = response.newBuilder().body(wrappedBody).build();
                return modifiedResponse;
            }

        });
        // Gson with default settings; the request bodies and responses of every ServiceApi method
        // pass through this converter as UTF-8.
        Gson gson = new GsonBuilder()
                .create();
        GsonConverter converter = new GsonConverter(gson, "UTF-8");
        builder.setConverter(converter);
        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Booking host, taken from the BOOKING_URL preference or a built-in default when that is
     * unset; most wrappers below use it.
     */
    public ServiceApi createService() {

        return createService(ServiceApi.class, mSharedPreferencesUtility.getString("BOOKING_URL", "https://booking.example/api"));

    }

    /**
     * Account host, used for login, profile, password, confirmation email and logout calls.
     */
    public ServiceApi createServiceLoginHost() {

        return createService(ServiceApi.class, getAccountUrl());

    }

    /**
     * Promotion host, from PROMO_URL or a built-in default; only getAdjustPrice uses it.
     */
    public ServiceApi createServiceKM() {

        return createService(ServiceApi.class, mSharedPreferencesUtility.getString("PROMO_URL", "https://promo.example"));

    }

    /**
     * The account server's base URL: the ACCOUNT_URL setting, or the production host.
     */
    public static String getAccountUrl() {
        return PreferenceHelper.getInstance().getString("ACCOUNT_URL", "https://account.example");
    }

    /**
     * Passes a null error to mCallback, so its failure handler has to accept null.
     */
    protected void onRefreshFailure() {
        if (mCallback != null) {
            mCallback.failure(null);
        }
    }

    /**
     * Reassigned by createService and getRefreshToken on every call; it is only needed until
     * build().
     */
    private RestAdapter.Builder builder;
    /**
     * One client per generator; every service it creates shares its timeouts and interceptor list.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    // serializes requests of every generator while a token refresh may be running
    private static final Lock requestLock = new ReentrantLock();

    /**
     * Request and response logs carry passwords and tokens, so only a debuggable build writes them.
     */
    private static boolean isDebugBuild() {
        return (MainApplication.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Builds the header as "Bearer " followed by the client id and the access token with no
     * separator between them. The expiry is now in seconds plus expires_in; for example, now
     * 1,000,000 and expires_in 3,600 give 1,003,600. It writes the expiry under LOGIN_EXPIRE_TIME,
     * the key the interceptor reads, and clears the refreshing flag.
     */
    private void saveInfo(LoginDataResponse accessToken) {

        Logger.logInfo(accessToken.getUserClientId());
        String authorizationHeader = "Bearer " + accessToken.getUserClientId() + accessToken.getAccess_token();
        long expiry = System.currentTimeMillis() / 1000L + accessToken.getExpires_in();
        AppState.INSTANCE.setRefreshing(false);
        AppState.INSTANCE.setRefreshToken(accessToken.getRefresh_token());
        AppState.INSTANCE.setAuthorizationHeader(authorizationHeader);
        AppState.INSTANCE.setLoginExpireTime(expiry);

        mSharedPreferencesUtility.putString("REFRESH_TOKEN", accessToken.getRefresh_token());
        mSharedPreferencesUtility.putString("TOKEN_AUTHORIZATION_HEADER", authorizationHeader);
        mSharedPreferencesUtility.putLong("LOGIN_EXPIRE_TIME", expiry);
    }

    /**
     * Each wrapper builds a new adapter per call through the createService variant for its host,
     * then hands the callback straight to Retrofit.
     */
    public void getRegisterSyntax(Callback<RegisterSyntaxResponse> callback) {
        createService().getRegisterSyntax(callback);
    }

    public void resendConfirmEmail(Object object, Callback<CommonResponse> callback) {
        createServiceLoginHost().resendConfirmEmail(object, callback);
    }

    public void login(String username, String password, Callback<LoginDataResponse> callback) {
        createServiceLoginHost().login(username, password, callback);
    }

    public void changePassword(String oldPassword, String newPassword, String confirmPassword, Callback<CommonResponse> callback) {
        createServiceLoginHost().changePassword(oldPassword, newPassword, confirmPassword, callback);
    }

    public void updateProfile(String displayName,
                              String cmnd,
                              String email,
                              String mobile,
                              String congTY,
                              String diaChi,
                              String maSoThue,
                              String avatar,
                              Callback<CommonResponse> callback) {


        // Joins the fields one per line only for the log line below; the request itself sends them
        // as separate form fields.
        String params = "" + displayName
                + "\n" + cmnd
                + "\n" + email
                + "\n" + mobile
                + "\n" + congTY
                + "\n" + diaChi
                + "\n" + maSoThue
                + "\n" + avatar;
        Log.i("final param ", params);
        createServiceLoginHost().updateProfile(displayName, cmnd, email, mobile, congTY, diaChi, maSoThue, avatar, callback);


    }

    /**
     * Goes to the booking host; the result arrives only through the callback.
     */
    public void saveBooking(SaveBookingSender saveBookingSender, Callback<SaveBookingResponse> callback) {
        createService().saveBooking(saveBookingSender, callback);
    }

    public void logout(Object object, Callback<CommonResponse> callback) {
        createServiceLoginHost().logout(object, callback);
    }

    public void getProfile(Callback<GetProfileResponse> callback) {
        createServiceLoginHost().getProfile(callback);
    }

    public void getTrainSearching(TrainSearching trainSearching, Callback<TrainSearchingResponse> callback) {
        createService().getTrainSearching(trainSearching, callback);
    }

    public void getSeatSearching(SeatSearching seatSearching, Callback<SeatSearchingResponse> callback) {
        createService().getSeatSearching(seatSearching, callback);
    }

    public void getSeatByWagon(SeatByWagon seatByWagon, Callback<SeatByWagonResponse> callback) {
        createService().getSeatByWagon(seatByWagon, callback);
    }

    public void getSetting(GetSetting setting, Callback<GetSettingResponse> callback) {
        createService().getSetting(setting, callback);
    }

    public void getServerData(Callback<ServerDataResponse> callback) {
        createService().getServerData(callback);
    }

    public void getMyTickets(PassportSender passportSender, Callback<MyBookingTicketResponse> callback) {
        createService().getMyTickets(passportSender, callback);
    }

    public void getMyBookingTickets(MobileSender mobileSender, Callback<MyBookingTicketResponse> callback) {
        createService().getMyBookingTickets(mobileSender, callback);
    }

    public void getHoldTicket(HoldingTicket request, Callback<HoldTicketResponse> callback) {
        createService().getHoldTicket(request, callback);
    }


    /**
     * The only call routed through createServiceKM.
     */
    public void getAdjustPrice(AdjustPrice adjustPrice, Callback<AdjustPriceResponse> callback) {
        createServiceKM().getAdjustPrice(adjustPrice, callback);
    }

    public void cancelTicket(HoldingTicket request, Callback<CommonResponse> callback) {
        createService().cancelTicket(request, callback);
    }

    public void getBookingUnpaid(MobileSender mobileSender, Callback<BookingResponse> callback) {
        createService().getBookingUnpaid(mobileSender, callback);
    }

    /**
     * Builds its adapter directly against the account host instead of going through createService,
     * so no interceptor is added and no auth headers or refresh wait apply to this request. It
     * also sets no converter or write timeout here.
     */
    public void getRefreshToken(String refreshToken, Callback<LoginDataResponse> callback) {
        Logger.logDebug("getting token");
        builder = new RestAdapter.Builder()
                .setEndpoint(getAccountUrl())
                .setClient(new OkClient(httpClient))
                .setLogLevel(isDebugBuild() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        builder.build().create(ServiceApi.class)
                .getRefreshToken(refreshToken, callback);
    }


}
