/*
 * Gathers the static helpers the app's screens share: login session storage, dialogs and toasts,
 * date parsing and comparison, avatar files and bitmaps, intents that open other apps, and JSON
 * for promotion lists. Login data enters through saveLoginSession, which writes both the in-memory
 * AppState singleton and PreferenceHelper. restoreSession reads those keys back into AppState, and
 * clearUserSession, which the logout methods call first, removes the tokens along with avatar
 * files and the stored cart and suggestion rows. The static progressDialog is the one field that
 * changes, so showProgressDialog and dismissProgressDialog calls have to pair up. Avatar and temp
 * helpers all place files in an "AppFiles/Temp/" folder, under either the internal files dir or
 * StorageConfig.externalStorageDir.
 */
package vn.cylano.app.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.config.StorageConfig;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.service.SeatClassService;
import vn.cylano.app.models.service.SuggestionService;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.service.response.LoginDataResponse;
import vn.cylano.app.views.common.DobDatePickerDialog;
import vn.cylano.app.views.widgets.BadgeDrawable;

/**
 * All members are static, and the one mutable field is progressDialog, so any thread or screen
 * calling these helpers shares it.
 */
public class AppUtils {

    /**
     * Holds at most one dialog at a time. It stays bound to the Context it was first built with
     * until dismissProgressDialog nulls it, because a later show call with another Context reuses
     * the existing instance.
     */
    private static ProgressDialog progressDialog;
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");


    public static void saveLoginSession(LoginDataResponse loginDataResponse, boolean isRemember) {
        Logger.logInfo(loginDataResponse.getUserClientId());
        PreferenceHelper pref = PreferenceHelper.getInstance();
        // The client id and the access token are joined with no separator, so client id "42" and
        // token "abc" give "Bearer 42abc".
        String authenHeader = "Bearer " + loginDataResponse.getUserClientId()
                + loginDataResponse.getAccess_token();
        // Expiry is stored as absolute epoch seconds: a current time of 1,000 s and expires_in
        // 3600 give 4,600.
        long expireTime = System.currentTimeMillis() / 1000 + loginDataResponse.getExpires_in();
        // A remembered login persists profile fields and flags as well, so restoreSession can
        // rebuild AppState after a restart. USER_EMAIL is written twice with the same value.
        if (isRemember) {
            String userId = loginDataResponse.getUserName();
            AppState.INSTANCE.setUserName(userId);
            AppState.INSTANCE.setLoggedIn(true);
            AppState.INSTANCE.setFirstLogin(loginDataResponse.isFirstLogin());
            AppState.INSTANCE.setRefreshToken(loginDataResponse.getRefresh_token());
            AppState.INSTANCE.setAuthorizationHeader(authenHeader);
            AppState.INSTANCE.setLoginExpireTime(expireTime);
            Logger.logInfo(userId);
            pref.putString("USER_FULL_NAME", loginDataResponse.getFullName());
            pref.putString("USER_ID", loginDataResponse.getUserId());
            pref.putString("USER_SOCIAL_ID", loginDataResponse.getSocial_id());
            pref.putString("USER_EMAIL", loginDataResponse.getEmail());
            pref.putString("USER_COMPANY", loginDataResponse.getCompany());
            pref.putString("USER_ADDRESS", loginDataResponse.getAddress());
            pref.putString("USER_TAX_CODE", loginDataResponse.getTax());
            pref.putString("SAVE_USER", loginDataResponse.getUserName());
            pref.putString("USER_PHONE", loginDataResponse.getPhone());
            pref.putString("USER_EMAIL", loginDataResponse.getEmail());
            pref.putBoolean("IS_LOGGED_IN", true);
            pref.putBoolean("FIRST_LOGIN", loginDataResponse.isFirstLogin());
            pref.putBoolean("USER_PHONE_CONFIRMED",
                    loginDataResponse.isPhoneConfirmed());
            pref.putBoolean("USER_SOCIAL_ID_CONFIRMED",
                    loginDataResponse.isSocial_id_confirmed());
            pref.putBoolean("USER_EMAIL_CONFIRMED",
                    loginDataResponse.isEmailConfirmed());
            pref.putString("REFRESH_TOKEN",
                    loginDataResponse.getRefresh_token());
            pref.putString("TOKEN_AUTHORIZATION_HEADER", authenHeader);
            pref.putLong("LOGIN_EXPIRE_TIME", expireTime);
            // Both branches end with the refreshing flag cleared, after the new tokens are in
            // place.
            AppState.INSTANCE.setRefreshing(false);
        } else {
            // This branch writes only the token trio. User name, logged-in flag and profile keys
            // keep whatever an earlier remembered login stored, and restoreSession will read
            // those.
            AppState.INSTANCE.setRefreshing(false);
            AppState.INSTANCE.setRefreshToken(loginDataResponse.getRefresh_token());
            AppState.INSTANCE.setAuthorizationHeader(authenHeader);
            AppState.INSTANCE.setLoginExpireTime(expireTime);
            pref.putString("REFRESH_TOKEN",
                    loginDataResponse.getRefresh_token());
            pref.putString("TOKEN_AUTHORIZATION_HEADER", authenHeader);
            pref.putLong("LOGIN_EXPIRE_TIME", expireTime);
        }
    }

    /**
     * Writes into internal files/AppFiles/Temp/, creating missing folders. FileOutputStream
     * truncates, so an existing file with that name is replaced rather than appended to. Any
     * IOException is rethrown wrapped in BaseException.
     */
    public static void writeTempFile(Context context, String filename, byte[] data)
            throws BaseException {
        try {
            File dir = new File(context.getFilesDir(), "AppFiles/Temp/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }

    /**
     * The title and message arguments do not reach the dialog, whose content is always the
     * loading_gif layout.
     */
    public static void showProgressDialog(Context context, int title, int message) {
        Logger.logDebug("showProgressDialog start ");
        // Showing a window on a finishing Activity fails, so the call is skipped there.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog = new ProgressDialog(context);
                progressDialog.show();
            }
        } catch (Exception e) {
            // A show that throws drops the instance, so the next call builds a fresh dialog on the
            // caller's Context instead of retrying the broken one.
            progressDialog = null;
            return;
        }
        // The content view is replaced after show() because ProgressDialog installs its own layout
        // when it is first shown, which would override a view set earlier.
        progressDialog.setContentView(R.layout.loading_gif);
        // A transparent window background leaves only the layout visible, without the default
        // dialog frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close it, so only dismissProgressDialog ends it.
        progressDialog.setCancelable(false);
        Logger.logDebug("showProgressDialog finish ");
    }

    /**
     * Only a showing dialog is dismissed and released. One that exists but is not showing stays in
     * the field and is reused by the next showProgressDialog.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A null Context is ignored silently. Otherwise it delegates to showMessageDialog, with
     * message read as a string resource id.
     */
    public static void showMessage(Context context, int message) {
        if (context != null) {
            showMessageDialog(context, message);
        }
    }

    /**
     * Same null guard as the resource-id overload, but for literal text.
     */
    public static void showMessage(Context context, String message) {
        if (context != null) {
            showMessageDialog(context, message);
        }
    }

    /**
     * Only logs: the null response, the reason text, or its absence. Nothing here raises
     * BaseException itself.
     */
    public static void logResponseError(Response response) throws BaseException {
        if (response == null) {
            Logger.logError("Response is null");
        } else if (response.getReason() != null) {
            Logger.logInfo("response.errorBody is: " + response.getReason());
        } else {
            Logger.logInfo("response.errorBody is null");
        }
    }

    /**
     * Null or empty input returns false before the platform pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The int is read as a string resource id, not as a number to print.
     */
    public static void showToast(Context context, int message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lines are appended with no separator, so input "a\nb" returns "ab". Closing the reader
     * closes the given stream too, and bytes are decoded with the platform default charset.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r;
        r = new BufferedReader(new InputStreamReader(is));
        String line = r.readLine();
        while (line != null) {
            sb.append(line);
            line = r.readLine();
        }
        r.close();
        return sb.toString();
    }

    /**
     * Context must be an Activity or the cast throws. Example: 1080x1920 px at 480 dpi gives 2.25
     * by 4 inches, sqrt(5.0625 + 16) ≈ 4.59. densityDpi is a bucket value, so the result is
     * approximate.
     */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;

        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * Height over width: 1080x1920 portrait gives about 1.78, and landscape gives a value below 1.
     * Context must be an Activity.
     */
    public static double getScreenAspectRatio(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return (double) height / width;
    }

    /**
     * A directory is emptied first because File.delete fails on a non-empty directory. The result
     * reflects only the top path's delete, and a missing path returns false.
     */
    public static boolean deleteRecursively(String filePath) {
        File f = new File(filePath);
        if (f.isDirectory()) {
            clearDirectory(f);
        }

        return f.delete();
    }

    /**
     * Depth-first: each subdirectory is emptied before its own delete is attempted, and individual
     * delete failures are ignored.
     */
    private static void clearDirectory(File directory) {
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                File fileEntry = new File(directory, children[i]);
                if (fileEntry.isDirectory()) {
                    clearDirectory(fileEntry);
                    fileEntry.delete();
                } else {
                    fileEntry.delete();
                }
            }
        }
    }

    /**
     * The window is told to keep the soft keyboard visible only when the view actually took focus.
     */
    public static void requestFocusWithSoftInput(Activity activity, View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode
                    (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses the same folder as writeTempFile. Only the path is returned; the file itself is not
     * created.
     */
    public static File getAvatarFile(Context context) {
        File dir = new File(context.getFilesDir(), "AppFiles/Temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "avatar.png");
        return file;
    }

    /**
     * The buffer is sized from file.length() cast to int and filled by one read call.
     * try-with-resources closes the stream even when reading throws.
     */
    public static byte[] readFileBytes(File file) throws BaseException {
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            fis.read(bytes);
            return bytes;
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Path that saveAvatar and compressAndSaveAvatar write the processed avatar to. The folder is
     * created if missing.
     */
    public static File getAvatarTempFile(Context context) {
        File dir = new File(context.getFilesDir(), "AppFiles/Temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "avatar_temp.png");
        return file;
    }

    public static File getDefaultAvatarFile() {
        // The folder path is built by string concatenation, so StorageConfig.externalStorageDir
        // must end with a separator for the folder to sit inside it. getCroppedImageFile uses the
        // two-argument constructor instead.
        File dir = new File(StorageConfig.externalStorageDir + "AppFiles/Temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "avatar.png");
        return file;
    }

    /**
     * Splits on space, period, '!' and '?'. "Hi there. Ok" counts 4 because ". " yields an empty
     * token, while "Hi." counts 1 since trailing empties are dropped. An empty string counts 1.
     */
    public static int countWords(String s) {
        String tmp[] = s.split("[ .!?]");
        return tmp.length;
    }

    /**
     * The pattern has no zone, so the text is read in the default time zone, and text after the
     * seconds is ignored by parse. A time one hour ahead returns about 3,600,000, and a past time
     * returns a negative value.
     */
    public static long getTimeUntil(String timeString) throws BaseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentDate = null;
        Date futureDate = null;
        try {
            currentDate = new Date();
            futureDate = dateFormat.parse(timeString);
        } catch (ParseException | NullPointerException e) {
            // parse throws NullPointerException for a missing time, as unreadable as a bad one
            throw new BaseException(e);
        }
        return futureDate.getTime() - currentDate.getTime();
    }

    /**
     * currentTime is the start in epoch ms. Start 10,000 with a 30 s delay checked at 25,000 gives
     * 30,000 - 15,000 = 15,000. Any result below zero is clamped to 0.
     */
    public static long remainingDelayMillis(long currentTime, long delaySeconds) {
        long now = System.currentTimeMillis();
        long left = delaySeconds * 1000 - (now - currentTime);
        return left < 0 ? 0 : left;
    }

    /**
     * Does nothing when no view has focus. The window's soft input mode is also set to hidden, so
     * the keyboard stays down when the window regains focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Trims, then splits on single spaces: "A B" gives 2 parts and returns true. "A" or
     * whitespace-only input gives 1 part and returns false.
     */
    public static boolean isFullName(final String name) {
        return !TextUtils.isEmpty(name) && name.trim().split(" ").length >= 2;
    }

    public static boolean isLongEnough(final String value) {
        // Accepts 8 or more characters; null and empty return false.
        return !TextUtils.isEmpty(value) && value.length() > 7;
    }

    public static boolean isLengthBetween9And11(final String value) {
        // Accepts lengths 9, 10 and 11 only.
        return !TextUtils.isEmpty(value) && (value.length() > 8 && value.length() < 12);
    }

    /**
     * Title must be non-null. A title equal to the app name, ignoring case, is blanked, so the app
     * name never appears as a heading. The dialog updates checkedItems as items are toggled, and
     * it is shown before it is returned.
     */
    public static AlertDialog showMultiChoiceDialog(Context context, String[] items,
                                                    boolean[] checkedItems, String title, DialogInterface.OnMultiChoiceClickListener multiChoice) {
        if (title.equalsIgnoreCase(context.getString(R.string.app_name)))
            title = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMultiChoiceItems(items, checkedItems, multiChoice);
        builder.setTitle(title);

        return builder.show();
    }

    /**
     * Untitled and cancelable by default. Its single close button only dismisses the dialog.
     */
    public static AlertDialog showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(message);

        return builder.show();
    }

    /**
     * Same as the String overload, with the message taken from a string resource.
     */
    public static AlertDialog showMessageDialog(Context context, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(message);

        return builder.show();
    }

    public static AlertDialog showTitledMessageDialog(Context context, String title, String message) {
        // Like showMultiChoiceDialog, a title matching the app name is shown as an empty title.
        if (title.equalsIgnoreCase(context.getString(R.string.app_name)))
            title = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(title);
        builder.setMessage(message);

        return builder.show();
    }

    /**
     * A button is added only when its text is non-empty, so an empty cancel text gives a
     * one-button dialog. Cancel sits in the neutral slot, not the negative one. The dialog is
     * shown immediately.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String runButtonText, String cancelButtonText,
                                                DialogInterface.OnClickListener runClickListener,
                                                DialogInterface.OnClickListener closeClickListener, boolean cancelable) {
        if (title.equalsIgnoreCase(context.getString(R.string.app_name)))
            title = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(runButtonText)) {
            builder.setPositiveButton(runButtonText, runClickListener);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            builder.setNeutralButton(cancelButtonText, closeClickListener);
        }
        builder.setCancelable(cancelable);

        return builder.show();
    }

    /**
     * Same construction as showConfirmDialog, but the dialog is only created; the caller must call
     * show(), which lets it be adjusted first.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String runButtonText, String cancelButtonText,
                                                  DialogInterface.OnClickListener runClickListener,
                                                  DialogInterface.OnClickListener closeClickListener, boolean cancelable) {
        if (title.equalsIgnoreCase(context.getString(R.string.app_name)))
            title = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(runButtonText)) {
            builder.setPositiveButton(runButtonText, runClickListener);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            builder.setNeutralButton(cancelButtonText, closeClickListener);
        }
        builder.setCancelable(cancelable);

        return builder.create();
    }

    public static void clearInputError(TextInputLayout inputLayout) {
        // Disabling error mode after clearing the text also collapses the space the error line
        // reserved.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    public static boolean isNotEmpty(final String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * True only for an active network that reports connected. The lookup time is logged, and
     * reading network state needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        long startTime = System.currentTimeMillis();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        Logger.logDebug("got result after " + (System.currentTimeMillis() - startTime) + "ms");

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getBookSeatErrorMessage(int status, Context context) {
        String errStr = "";
        // Statuses 1 to 4 map to specific messages; 2, for example, gives the sold text. Any other
        // status, including 0, falls to the generic title string.
        switch (status) {
            case 1:
                errStr = context.getResources().getString(
                        R.string.show_result_status_book_seat_error_content);
                break;
            case 2:
                errStr = context.getResources().getString(
                        R.string.show_result_status_book_seat_error_sold);
                break;
            case 3:
                errStr = context.getResources().getString(
                        R.string.show_result_status_book_seat_error_locked);
                break;
            case 4:
                errStr = context.getResources().getString(
                        R.string.show_result_status_book_seat_error_over_number);
                break;
            default:
                errStr = context.getResources().getString(
                        R.string.show_result_status_book_seat_error_title);
        }
        return errStr;
    }

    /**
     * The input's trailing Z is matched as a literal and the text is parsed in the default zone.
     * It is then shifted by that zone's raw offset, so the stored time is read as UTC and
     * converted to local wall-clock time. With a +7 h zone, "…T03:00:00Z" becomes "…T10:00:00Z",
     * which is later than a local 09:30 on the same day, so the result is true.
     */
    public static boolean isFutureDate(String dateString) throws BaseException {
        final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat sdfCurDate = new SimpleDateFormat(dateFormat);
        String tempDateString = formatDateWithTimeZoneOffset(
                parseDate(dateString, dateFormat), dateFormat);
        String dateThen = sdfCurDate.format(new Date());
        sdfCurDate = new SimpleDateFormat(dateFormat);
        try {
            // Both sides went through the second-precision string format, so milliseconds are
            // dropped before the comparison.
            return sdfCurDate.parse(dateThen).before(sdfCurDate.parse(tempDateString));
        } catch (ParseException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Returns null for null. getRawOffset ignores daylight saving, so the shift is always the
     * zone's standard offset: +7 h adds 25,200,000 ms.
     */
    public static String formatDateWithTimeZoneOffset(Date date, String dateFormat)
            throws BaseException {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdfFormat = new SimpleDateFormat(dateFormat);
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        long newDate = date.getTime() + offset;
        return sdfFormat.format(newDate);
    }

    /**
     * Null in gives null out; otherwise it formats in the default time zone with no shift.
     */
    public static String formatDate(Date date, String dateFormat) throws BaseException {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdfFormat = new SimpleDateFormat(dateFormat);
        return sdfFormat.format(date);
    }

    /**
     * Null or empty input, and text that cannot be parsed, both return null rather than throw.
     * Parsing is lenient and ignores trailing text, so day 32 of January rolls over to the first
     * of February.
     */
    public static Date parseDate(String dateString, String dateFormat) throws BaseException {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        SimpleDateFormat sdfCurDate = new SimpleDateFormat(dateFormat);
        try {
            return sdfCurDate.parse(dateString);
        } catch (ParseException e) {
            return null;

        }
    }

    public static boolean isExpired(long startTime, long expireSeconds) {
        // startTime is epoch ms, and 0 means never set, which counts as expired. A start of 10,000
        // with 60 s expiry is expired once now passes 70,000.
        return startTime == 0 || System.currentTimeMillis() > startTime + expireSeconds * 1000;
    }

    /**
     * The price is counted in thousands: 150 becomes 150000, which formats as "150,000" and is
     * returned as "150.000". Inputs must stay at or below 2,147,483 so the product fits in an int.
     * Where the locale's grouping separator is a comma, replacing commas gives dot grouping.
     */
    public static String formatCurrency(int price) {
        if (price == 0) {
            return "0";
        }
        DecimalFormat formatter = new DecimalFormat("#,###");
        price = price * 1000;
        return formatter.format(price).replace(",", ".");
    }

    public static DatePickerDialog showBirthDatePicker(Context context,
                                                       DatePickerDialog.OnDateSetListener dateSetListener,
                                                       DialogInterface.OnClickListener closeListener, String dobText) throws BaseException {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // The initial day is overwritten by updateDate below, so only the bounds and the seeded
        // date decide what the user first sees.
        int day = cal.getFirstDayOfWeek();
        final DobDatePickerDialog datePickerDialog = new DobDatePickerDialog(
                context, dateSetListener, year, month, day);

        // The confirm button's listener is the DobDatePickerDialog itself, so its own onClick
        // handles confirmation; cancel goes to closeListener.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                context.getString(R.string.confirm), datePickerDialog);
        datePickerDialog.setCancelable(false);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), closeListener);

        // Selectable range runs from 99 years before now up to today. cal is moved back only after
        // year and month were read.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        cal.add(Calendar.YEAR, -99);
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        // Empty or unparseable dobText seeds the fixed year, month and day in the code. Otherwise
        // the dd/MM/yyyy parts are read as digits: "05/03" yields day 5 and month index 2, since
        // DatePicker months are zero-based.
        if (parseDate(dobText, "dd/MM/yyyy") == null) {
            datePickerDialog.getDatePicker().updateDate(2015, 0, 1);
        } else {
            String[] dateArr = dobText.split("/");
            try {
                datePickerDialog.getDatePicker().updateDate(
                        parseDigits(dateArr[2]),
                        parseDigits(dateArr[1]) - 1,
                        parseDigits(dateArr[0]));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
        datePickerDialog.setCancelable(false);
        return datePickerDialog;
    }

    /**
     * Builds, bounds, seeds and shows the dialog in the same order as the overload without a
     * title.
     */
    public static DatePickerDialog showBirthDatePicker(Context context,
                                                       String title,
                                                       DatePickerDialog.OnDateSetListener dateSetListener,
                                                       DialogInterface.OnClickListener closeListener, String dobText) throws BaseException {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.getFirstDayOfWeek();
        final DobDatePickerDialog datePickerDialog = new DobDatePickerDialog(
                context, dateSetListener, year, month, day);

        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                context.getString(R.string.confirm), datePickerDialog);
        datePickerDialog.setCancelable(false);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), closeListener);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        cal.add(Calendar.YEAR, -99);
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        // Same seeding as above: a fallback date for unreadable text, otherwise day, month minus
        // one and year taken from the slash-separated parts.
        if (parseDate(dobText, "dd/MM/yyyy") == null) {
            datePickerDialog.getDatePicker().updateDate(2015, 0, 1);
        } else {
            String[] dateArr = dobText.split("/");
            try {
                datePickerDialog.getDatePicker().updateDate(
                        parseDigits(dateArr[2]),
                        parseDigits(dateArr[1]) - 1,
                        parseDigits(dateArr[0]));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
        datePickerDialog.setCancelable(false);
        return datePickerDialog;
    }

    /**
     * Every non-digit is stripped before parsing, so "12a3" gives 123 and "-5" gives 5. No digits,
     * or more than fit in an int, return 0.
     */
    public static int parseDigits(String s) {
        try {
            s = s.replaceAll("[\\D]", "");
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void focusEditText(Context context, EditText targetEditText) {
        targetEditText.setFocusable(true);
        targetEditText.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard rather than forcing it open, so if it is already
        // showing this call can hide it.
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The LayerDrawable needs a layer with id ic_badge. An existing BadgeDrawable in that layer is
     * updated in place instead of being replaced.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        try {
            BadgeDrawable badge;
            // Reuse drawable if possible
            Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
                Logger.logDebug("BADGE REUSED");
            } else {
                Logger.logDebug("BADGE CREATED");
                badge = new BadgeDrawable(context);
            }

            badge.setCount(count);
            // mutate() gives this icon its own drawable state, so the badge change does not reach
            // other drawables built from the same resource.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the percentage and rounds to the nearest thousand, with an exact half rounding down.
     * "125500" at "10" gives 112950, then 112.95, rounded up to 113, returned as "113000.0".
     * "101000" at "50" gives 50.5, which floors to "50000.0". Non-numeric text throws
     * NumberFormatException.
     */
    public static String calculateDiscountedPrice(String originalPriceStr, String discountPercent) {
        final double discount = Double.parseDouble(discountPercent);
        final double originalPrice = Double.parseDouble(originalPriceStr);
        double resultPrice = originalPrice - originalPrice * discount / 100;

        resultPrice = resultPrice / 1000;
        resultPrice =
                (resultPrice - Math.floor(resultPrice)) > 0.5 ? Math.ceil(resultPrice) : Math
                        .floor(resultPrice);
        resultPrice = resultPrice * 1000;
        return String.valueOf(resultPrice);
    }

    /**
     * Created but not shown. The dialog is cancelable and has one positive button; toggles report
     * through multiChoice.
     */
    public static AlertDialog showMultiChoiceDialogWithButton(Context context, String[] items,
                                                              boolean[] checkedItems, String title, String sureButtonText,
                                                              DialogInterface.OnClickListener sureClickListener,
                                                              DialogInterface.OnMultiChoiceClickListener multiChoice) {

        if (title.equalsIgnoreCase(context.getString(R.string.app_name)))
            title = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMultiChoiceItems(items, checkedItems, multiChoice);
        builder.setTitle(title);
        builder.setCancelable(true);

        builder.setPositiveButton(sureButtonText, sureClickListener);

        return builder.create();
    }

    /**
     * A minDate or maxDate of 0 means no bound on that side. The bounds are applied before the
     * selected date, which is read in the default time zone. The dialog is returned unshown.
     */
    public static DatePickerDialog createDatePicker(Context context, long minDate, long selectedDate, long maxDate,
                                                    final DatePickerDialog.OnDateSetListener dateSetListener) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.getFirstDayOfWeek();

        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                dateSetListener,
                year, month, day);
        datePickerDialog.setCancelable(true);

        if (minDate != 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }

        if (maxDate != 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }

        //Set Default for datepicker using selectedTime
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTimeInMillis(selectedDate);
        datePickerDialog.getDatePicker().updateDate(
                selectedTime.get(Calendar.YEAR),
                selectedTime.get(Calendar.MONTH),
                selectedTime.get(Calendar.DATE));
        return datePickerDialog;
    }

    /**
     * Tries the store app's market: URI first. If starting it throws anything, it opens the same
     * details page over HTTP, and that second start is not guarded.
     */
    public static void openAppStore(Activity activity) {
        String appPackageName = activity.getPackageName(); // package name of the app
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The recipient goes in the smsto: URI and the text in the "sms_body" extra. If no app can
     * handle the intent, the error is rethrown as BaseException.
     */
    public static void sendSms(Context context, String to, String body) throws BaseException {
        Uri uri;
        Intent intent;
        try {
            String uriString = "smsto:" + to;
            uri = Uri.parse(uriString);

            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", body);
            intent.putExtra("compose_mode", true);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaseException(e);
        }
    }

    public static void logoutAfterLastLogin(Context context, PreferenceHelper prefs, boolean clearLastLogin) throws BaseException {
        // The stored value is only logged. The key is removed only when clearLastLogin is true.
        String lastLoginCode = prefs.getString("USER_LAST_LOGIN", "cant");
        Logger.logDebug(clearLastLogin + " - " + lastLoginCode);
        if (clearLastLogin) {
            prefs.remove("USER_LAST_LOGIN");
        }

        // Whether or not the key was removed, this always ends in the full logout, which reopens
        // MainActivity.
        logout(context, prefs);
    }

    /**
     * AppState is reset before anything else, so in-memory state reads as logged out even if a
     * later step throws. Other keys written by saveLoginSession, such as USER_ID, USER_PHONE and
     * SAVE_USER, are kept.
     */
    public static void clearUserSession(Context context, PreferenceHelper prefs) throws BaseException {
        AppState.INSTANCE.reset();
        prefs.putBoolean("IS_LOGGED_IN", false);

        // Delete avatar
        if (getAvatarFile(context).exists()) {
            getAvatarFile(context).delete();
        }

        if (getAvatarTempFile(context).exists()) {
            getAvatarTempFile(context).delete();
        }

        if (getDefaultAvatarFile().exists()) {
            getDefaultAvatarFile().delete();
        }

        prefs.remove("TOKEN_AUTHORIZATION_HEADER");
        prefs.remove("REFRESH_TOKEN");

        prefs.remove("USER_FULL_NAME");
        prefs.remove("USER_EMAIL");
        prefs.remove("USER_SOCIAL_ID");

        // Buyer fields are overwritten with empty strings rather than removed, so reads return ""
        // instead of their caller's default.
        prefs.putString("BUYER_FULL_NAME", "");
        prefs.putString("BUYER_SOCIAL_ID", "");
        prefs.putString("BUYER_EMAIL", "");
        prefs.putString("BUYER_PHONE", "");
        prefs.putString("BUYER_COMPANY", "");
        prefs.putString("BUYER_TAX_CODE", "");
        prefs.putString("BUYER_ADDRESS", "");

        // Delete cart and suggestion tables
        TicketCartService ticketCartService = new TicketCartService();
        SuggestionService suggestionService = new SuggestionService();

        // Deletes every row that getAll returns from the cart and suggestion stores.
        ticketCartService.deleteAll(ticketCartService.getAll());
        suggestionService.deleteAll(suggestionService.getAll());
    }

    public static void logoutAndOpenMain(Context context, PreferenceHelper prefs, String isForceLogin) throws BaseException {
        AppUtils.clearUserSession(context, prefs);

        Intent intentLogout = new Intent(context, MainActivity.class);
        // The flags clear the back stack so MainActivity starts alone in a fresh task. NEW_TASK
        // also lets a non-Activity Context start it.
        intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The "needLogin" extra is added only for a non-empty value, so logout, which passes "",
        // sends none.
        if(isForceLogin != null && isForceLogin.length() > 0) {
            intentLogout.putExtra("needLogin", isForceLogin);
        }
        context.startActivity(intentLogout);
    }

    public static void logout(Context context, PreferenceHelper prefs) throws BaseException {
        // Passes an empty flag, so MainActivity opens without the needLogin extra.
        logoutAndOpenMain(context, prefs, "");
    }

    /**
     * The activity must be a MainActivity, or the cast at the end throws. The cart counts, the
     * booking code and both ticket id lists are reset, and the cart badge is set to 0.
     */
    public static void restoreSession(Activity activity) {
        // Rebuilds AppState from the keys saveLoginSession wrote. LOGIN_EXPIRE_TIME is not read
        // back here, and missing keys fall back to "" or false.
        AppState.INSTANCE.setUserName(PreferenceHelper.getInstance()
                .getString("SAVE_USER", ""));
        AppState.INSTANCE.setLoggedIn(PreferenceHelper.getInstance().getBoolean(
                "IS_LOGGED_IN", false));
        AppState.INSTANCE.setFirstLogin(PreferenceHelper.getInstance()
                .getBoolean("FIRST_LOGIN", false));
        AppState.INSTANCE.setRefreshToken(PreferenceHelper.getInstance().getString(
                "REFRESH_TOKEN", ""));
        AppState.INSTANCE.setAuthorizationHeader(PreferenceHelper.getInstance().getString(
                "TOKEN_AUTHORIZATION_HEADER", ""));
        AppState.INSTANCE.setTotalCount(0);
        AppState.INSTANCE.setOutboundCount(0);
        AppState.INSTANCE.setReturnCount(0);
        // Stored as a preference, not in AppState, so it survives until something writes it again.
        PreferenceHelper.getInstance().putBoolean("find_way", false);
        AppState.INSTANCE.setTotalCount(0);
        AppState.INSTANCE.setOutboundCount(0);
        AppState.INSTANCE.setReturnCount(0);
        AppState.INSTANCE.setBookingCode("");
        AppState.INSTANCE.heldTicketIds.clear();
        AppState.INSTANCE.failedTicketIds.clear();
        ((MainActivity) activity).updateCartBadge(0);
    }

    /**
     * Two passes: a bounds-only decode reads the size without allocating pixels, then the file is
     * reopened because that first decode consumed the stream. If the file cannot be decoded, the
     * bounds come back as -1, scale stays 1 and the full decode returns null.
     */
    public static Bitmap decodeScaledBitmap(Context context, File bitmapFile, int maxPixels)
            throws BaseException {
        Uri targetUri = Uri.fromFile(bitmapFile);
        try {
            InputStream stream = context.getContentResolver().openInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // Determine approximate scale
            int scale = 1;
            double totalPixels = options.outWidth * options.outHeight;
            // scale grows until pixels / scale² fits maxPixels. For 4000x3000 (12,000,000 px) and
            // 20,480: 24² gives 20,833, still too many, so scale is 25, giving 19,200.
            while ((totalPixels * (1.0 / Math.pow(scale, 2))) > maxPixels) {
                scale++;
            }

            stream = context.getContentResolver().openInputStream(targetUri);
            Bitmap bitmap = null;
            if (scale > 1) {
                // decode with the sample size found above
                options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 25 acts as 16:
                // 4000x3000 decodes as 250x187, still above the target.
                options.inSampleSize = scale;
                bitmap = BitmapFactory.decodeStream(stream, null, options);

                // resize to desired dimensions
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                // Solves w·h = maxPixels while keeping w/h: for 250x187 the ratio is about 1.337,
                // so y ≈ sqrt(20480 / 1.337) ≈ 123 and x ≈ 165. That yields 165x123 = 20,295 px.
                double divider = maxPixels / ((double) width / height);
                double y = Math.sqrt(divider);
                double x = (y / height) * width;

                bitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) y, true);

                System.gc();
            } else {
                // Small enough already, so it is decoded at full size without resizing.
                bitmap = BitmapFactory.decodeStream(stream);
            }
            stream.close();
            return bitmap;

        } catch (IOException e) {
            throw new BaseException(e);
        }

    }

    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String imagePath) throws BaseException {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing tag reads as normal and leaves the bitmap untouched.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
            // Only 90, 180 and 270 set an angle. Any other non-normal value, such as a mirrored
            // orientation, still passes through rotateBitmap at 0 degrees and comes back
            // unrotated.
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                bitmap = rotateBitmap(bitmap, rotationAngle);
            }

            return bitmap;
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Always opens avatar_temp.png, truncating it. A null bitmap leaves an empty file. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public static void saveAvatar(Context context, Bitmap bitmap) throws BaseException {
        try {
            OutputStream fOut = new FileOutputStream(getAvatarTempFile(context));
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            }
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }

    /**
     * createBitmap maps the source bounds through the matrix and moves the result back to the
     * origin, so the translation does not offset the output. For 90 or 270 degrees, width and
     * height swap: 400x300 becomes 300x400.
     */
    private static Bitmap rotateBitmap(Bitmap original, float degrees)
            throws OutOfMemoryError {
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.setTranslate(width / 2, height / 2);
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * A null view makes this a no-op.
     */
    public static void setImageIfNotNull(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Suggestions are keyed by passenger name with customer code fixed at 1. An existing match
     * only gets its identify code updated.
     */
    public static void saveSuggestion(String passengerName, String identifyCode) throws BaseException {
        SuggestionService suggestionService = new SuggestionService();
        PassengerType passengerType = new PassengerType();
        passengerType.setCusCode(1);
        Suggestion tempSuggestion =
                suggestionService.findSuggestion(passengerName, passengerType.getCusCode());

        if (tempSuggestion != null) {
            tempSuggestion.setIdentifyCode(identifyCode);
            suggestionService.updateEntity(tempSuggestion);
        } else {
            Suggestion suggestion = new Suggestion();
            suggestion.setPtCode(passengerType);
            suggestion.setPassengerName(passengerName);
            suggestion.setIdentifyCode(identifyCode);
            // The new id is the current row count plus one: with 3 rows it gets 4.
            suggestion.setId(suggestionService.getAll().size() + 1);

            suggestionService.createEntity(suggestion);
        }
    }

    public static boolean hasCamera(Context context) {
        PackageManager manager = context.getPackageManager();
        // FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera
        // returns false.
        return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Linear scan over every stored seat class, case-insensitive, where the first match wins. No
     * match, or a null seatCode, returns "".
     */
    public static String getSeatName(String seatCode) throws BaseException {
        SeatClassService seatClassService = new SeatClassService();
        List<SeatClass> seatClasses = seatClassService.getAll();
        for (SeatClass seatClass : seatClasses) {
            if (seatClass.getSeatCode().equalsIgnoreCase(seatCode)) {
                return seatClass.getSeatName();
            }
        }

        return "";
    }

    /**
     * Both strings are parsed in the default zone with the Z matched literally. Equal times return
     * false, and parse errors are rethrown as BaseException.
     */
    public static boolean isBeforeDate(String date1, String date2) throws BaseException {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date dt1 = format.parse(date1);
            Date dt2 = format.parse(date2);

            return dt1.before(dt2);
        } catch (ParseException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Does nothing when offline or when the file is missing. The image is reduced to about 20,480
     * px via decodeScaledBitmap and written as PNG to avatar_temp.png. Any exception, runtime ones
     * included, is rethrown as BaseException.
     */
    public static void compressAndSaveAvatar(Activity activity, String imageFilePath) throws BaseException {
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                File file = new File(imageFilePath);
                if (file.exists()) {
                    Bitmap bitmap = AppUtils.decodeScaledBitmap(activity, file, 20480);
                    if (bitmap != null) {
                        OutputStream fOut = new FileOutputStream(AppUtils.getAvatarTempFile(activity));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    }
                }
            }
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }

    /**
     * dirName is relative to the internal files dir, and nested names create their parents too.
     */
    public static void createDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void sendEmail(Activity activity, String[] emails, String subject) throws BaseException {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            // Below API 17 the intent is pinned to a fixed mail app component.
            if (Build.VERSION.SDK_INT < 17) {
                intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                intent.setType("text/plain");
            }

            // The mailto: URI carries no address; recipients and subject travel as extras.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // When no app handles the compose intent, it falls back to an account-setup action. If
            // that also has no handler, the ActivityNotFoundException is rethrown as
            // BaseException.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent("com.android.email.CREATE_ACCOUNT");
                intent.putExtra("FLOW_MODE", 0);
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaseException(e);
        }
    }


    public static void setDefaultTimeZone() {
        // Changes the process-wide default zone, which every SimpleDateFormat and Calendar created
        // afterwards uses, including the date helpers above. Call it before any of them.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
    }

    public static void initPreferences() {
        // Forces the PreferenceHelper singleton to exist before other code reads preferences.
        PreferenceHelper.getInstance();
    }

    public static void dialHotline(Context context) throws BaseException {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:19000000"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaseException(e);
        }
    }

    public static int getScreenWidthInDp(Context context, float pixelFactor) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(outMetrics);

        // Divides the width in pixels by the caller's factor: 1080 px with density 3.0 gives 360.
        // Context must be an Activity.
        return Math.round(outMetrics.widthPixels / pixelFactor);
    }

    public static float distanceBetween(Context context, float sourceX, float sourceY, float targetX, float targetY) {
        float diffX = sourceX - targetX;
        float diffY = sourceY - targetY;

        // Euclidean distance in pixels: from (0,0) to (30,40) is 50 px, which becomes 25 dp at
        // density 2.
        double distPx = Math.sqrt((diffX * diffX) + (diffY * diffY));

        return pxToDp(context, (float) distPx);
    }

    public static float pxToDp(Context context, float px) {
        // Divides by display density, so 100 px at density 2.5 gives 40 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void sleepSafely(long mills) throws BaseException {
        try {
            // Blocks the calling thread; an interrupt surfaces as BaseException.
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            throw new BaseException(e);
        }
    }

    public static boolean shouldUpdateLater(PreferenceHelper pref) {
        // UPDATE_LATER holds epoch ms, and the prompt becomes due 86,400,000 ms (24 h) later. A
        // missing key reads as 0, so the check is true immediately.
        long nextTime = pref.getLong("UPDATE_LATER",
                0L) + 24 * 3600000;
        return System.currentTimeMillis() >= nextTime;
    }

    public static String encodeBase64(byte[] bytes) {
        // DEFAULT mode wraps lines at 76 characters and adds a trailing newline.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Bitmap decodeBase64Image(String base64Img) {
        // Malformed Base64 throws IllegalArgumentException. Bytes that are not a decodable image
        // give a null bitmap.
        byte[] decodedString = Base64.decode(base64Img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static RoundedBitmapDisplayer.RoundedDrawable createRoundedDrawable(String base64Img) {
        Bitmap bitmap = AppUtils.decodeBase64Image(base64Img);
        // The decoded bitmap is wrapped with corner radius 1000 and margin 0.
        RoundedBitmapDisplayer.RoundedDrawable resource = new RoundedBitmapDisplayer.RoundedDrawable(bitmap,
                1000, 0);
        return resource;
    }

    public static File getCroppedImageFile() {
        // The two-argument File constructor adds the separator, so the storage path does not need
        // a trailing slash here.
        File dir = new File(StorageConfig.externalStorageDir, "AppFiles/Temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "cropped.png");
        return file;
    }

    public static List<CalcListKhuyenMai> parseCalcPromotions(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CalcListKhuyenMai objects rather than maps.
        Type type = new TypeToken<List<CalcListKhuyenMai>>(){}.getType();
        List<CalcListKhuyenMai> promotions;
        try {
            // Malformed JSON is caught below and yields an empty list. A null or empty response
            // makes Gson return null instead.
            promotions = gson.fromJson(response, type);
        } catch (Exception ex) {
            promotions = new ArrayList<CalcListKhuyenMai>();
            Logger.logDebug("Convert json to object error");
        }

        return promotions;
    }

    public static String serializePromotions(List<CalcListKhuyenMai> pros) {
        Gson gson = new Gson();
        // Produces JSON that parseCalcPromotions reads back.
        return gson.toJson(pros);
    }

    public static int indexOfMaxPromotion(List<CalcListKhuyenMai> offerList) {
        // An empty list throws NoSuchElementException. The comparator is reversed, so
        // Collections.max picks the element with the smallest getTienthu: values 50, 20, 80 give
        // index 1.
        CalcListKhuyenMai promotion = Collections.max(offerList, new Comparator<CalcListKhuyenMai>() {
            @Override
            public int compare(CalcListKhuyenMai o1, CalcListKhuyenMai o2) {
                return compareByTienthu(o1, o2);
            }

            // Returns -1 when o1 has the larger value, ordering elements from largest to smallest,
            // and equal values compare as 0.
            public int compareByTienthu(CalcListKhuyenMai o1, CalcListKhuyenMai o2) {
                if (o1.getCalcKhuyenMai().getTienthu() == o2.getCalcKhuyenMai().getTienthu()) {
                    return 0;
                } else if (o1.getCalcKhuyenMai().getTienthu() > o2.getCalcKhuyenMai().getTienthu()) {
                    return -1;
                } else if (o1.getCalcKhuyenMai().getTienthu() < o2.getCalcKhuyenMai().getTienthu()) {
                    return 1;
                } else
                    return 0;
            }
        });

        // indexOf returns the first position whose element equals the chosen one.
        return offerList.indexOf(promotion);
    }
}
