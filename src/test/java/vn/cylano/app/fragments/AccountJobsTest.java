/*
 * Drives the account screens of MainActivity end to end. It covers login with validation and a
 * refused password, the forced password change on first login, the SMS syntax screens for
 * registering and resetting, a profile name edit, logout, and token refresh with an accepted and a
 * refused refresh token. Each test starts from AppTestSupport's reset state and checks outcomes
 * through the screen on top, the PreferenceHelper values and the intents the activity tried to
 * start.
 */
package vn.cylano.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cylano.app.AppTestSupport.clickThrough;
import static vn.cylano.app.AppTestSupport.dialogMessage;
import static vn.cylano.app.AppTestSupport.idleUntil;
import static vn.cylano.app.AppTestSupport.login;
import static vn.cylano.app.AppTestSupport.openFromDrawer;
import static vn.cylano.app.AppTestSupport.startMain;
import static vn.cylano.app.AppTestSupport.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.PreferenceHelper;

/** The account jobs, from the main screen against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /**
     * setText fills the field directly, so no key events are involved.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) view(main, id)).setText(text);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loginChecksThePasswordAndShowsTheServersRefusalThenGoesHome() throws Exception {
        MainActivity main = startMain();
        // a tall screen keeps the login box at its full 220dp
        assertEquals(220, view(main, R.id.box_login).getLayoutParams().height);
        type(main, R.id.edt_username, "+84912345678");
        // A click with an empty password stops on the screen with no request sent, and the error
        // is set on the password's input layout.
        view(main, R.id.btn_login).performClick();
        assertEquals(main.getString(R.string.login_phone_fill_pass), ((TextInputLayout) view(main, R.id.input_layout_password)).getError());

        type(main, R.id.edt_password, "saimatkhau");
        view(main, R.id.btn_login).performClick();
        // The refusal arrives through the looper, so the test waits until a dialog with a message
        // is showing before comparing its text with the expected one.
        idleUntil(() -> dialogMessage() != null);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng.", dialogMessage());
        // Dismissed so that it no longer covers the screen for the next attempt.
        ShadowDialog.getLatestDialog().dismiss();

        type(main, R.id.edt_password, "matkhau1");
        clickThrough(main, R.id.btn_login, BuyTicketFragment.class);
        // Success is checked through stored preferences: the logged-in flag, the full name from
        // the server and the username exactly as typed.
        assertTrue(prefs().getBoolean("IS_LOGGED_IN", false));
        assertEquals("Nguyễn Văn An", prefs().getString("USER_FULL_NAME", ""));
        assertEquals("+84912345678", prefs().getString("USER_LAST_LOGIN", ""));
        // a build that is not debuggable logs no password
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("matkhau1")));

        // A second MainActivity goes to the home screen without a login screen, because the
        // logged-in flag is kept.
        MainActivity again = startMain();
        idleUntil(() -> AppTestSupport.isShown(again, BuyTicketFragment.class));
    }

    @Test
    public void firstLoginChangesThePasswordThenOpensTheProfileInFirstLoginMode() throws Exception {
        MainActivity main = login("0987654321", "matkhau2", ChangePasswordFragment.class);
        // The password used to log in arrives prefilled as the old password on the change screen.
        assertEquals("matkhau2", text(main, R.id.et_old_password));

        type(main, R.id.et_new_password, "matkhau9");
        type(main, R.id.et_confirm_password, "matkhau8");
        view(main, R.id.bt_change_password).performClick();
        // Mismatched new and confirm fields are refused on the screen itself, with the error shown
        // on the confirm layout.
        assertEquals(main.getString(R.string.change_password_not_match), ((TextInputLayout) view(main, R.id.til_confirm_password)).getError());

        type(main, R.id.et_confirm_password, "matkhau9");
        clickThrough(main, R.id.bt_change_password, MyInfoFragment.class);
        assertTrue(AppState.INSTANCE.isFirstLogin());
        assertEquals(View.VISIBLE, view(main, R.id.personal_info_later_btn).getVisibility());

        // Agreeing with nothing changed goes home and ends the first-login mode.
        clickThrough(main, R.id.personal_info_agree_btn, BuyTicketFragment.class);
        assertFalse(AppState.INSTANCE.isFirstLogin());
        // Leaving first-login mode is checked both in AppState and in the stored FIRST_LOGIN flag;
        // its default of true makes a missing key fail the check.
        assertFalse(prefs().getBoolean("FIRST_LOGIN", true));
    }

    @Test
    public void registerShowsTheSmsSyntaxAndComposesTheSms() throws Exception {
        MainActivity main = startMain();
        clickThrough(main, R.id.btn_register, RegisterFragment.class);
        // The syntax text comes from the server, hence the wait; the number is checked once the
        // syntax is shown.
        idleUntil(() -> "VT DK".equals(text(main, R.id.register_syntax)));
        assertEquals("8088", text(main, R.id.register_number_code));

        view(main, R.id.register_sms).performClick();
        // Robolectric records the SMS intent instead of opening an app, so its action, smsto
        // address and body extra can be compared.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:8088", sms.getDataString());
        assertEquals("VT DK", sms.getStringExtra("sms_body"));
    }

    @Test
    public void forgotPasswordShowsTheResetSyntaxAndComposesTheSms() throws Exception {
        MainActivity main = startMain();
        clickThrough(main, R.id.tv_forgot_password, ForgotPasswordFragment.class);
        idleUntil(() -> "VT MK".equals(text(main, R.id.forgot_pass_syntax)));

        view(main, R.id.forgot_pass_send).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:8088", sms.getDataString());
        assertEquals("VT MK", sms.getStringExtra("sms_body"));
        clickThrough(main, R.id.forgot_pass_login, LoginFragment.class);
    }

    @Test
    public void profileFromTheSettingsSavesTheNewName() throws Exception {
        MainActivity main = login("0912345678", "matkhau1", BuyTicketFragment.class);
        // Item 6 of the drawer menu opens the settings screen.
        openFromDrawer(main, 6, SettingFragment.class);
        idleUntil(() -> "Nguyễn Văn An".equals(text(main, R.id.txt_user_name)));

        clickThrough(main, R.id.txt_my_infor, MyInfoFragment.class);
        idleUntil(() -> "Nguyễn Văn An".equals(text(main, R.id.personal_info_name_ed)));
        type(main, R.id.personal_info_name_ed, "Nguyễn Văn Anh");
        view(main, R.id.personal_info_agree_btn).performClick();
        // Saving moves to another screen, so the wait is for any fragment other than
        // MyInfoFragment.
        idleUntil(() -> main.getFragmentClass() != MyInfoFragment.class);
        assertEquals("Nguyễn Văn Anh", prefs().getString("USER_FULL_NAME", ""));
    }

    @Test
    public void logoutFromTheSettingsEndsTheSessionAndRestartsOnTheLoginScreen() throws Exception {
        MainActivity main = login("0912345678", "matkhau1", BuyTicketFragment.class);
        openFromDrawer(main, 6, SettingFragment.class);
        view(main, R.id.txt_log_out).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the logout. Because the default is true, the wait ends only
        // once the flag has been written false.
        idleUntil(() -> !prefs().getBoolean("IS_LOGGED_IN", true));

        // Logout starts MainActivity again, and the new instance opens on the login screen.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(LoginFragment.class, again.getFragmentClass());
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        MainActivity main = login("0912345678", "matkhau1", BuyTicketFragment.class);
        String header = prefs().getString("TOKEN_AUTHORIZATION_HEADER", "");
        // Expiry is kept in seconds, and setting it one second in the past marks the token as
        // expired; for example, a current time of 1000000 gives 999999.
        prefs().putLong("LOGIN_EXPIRE_TIME", System.currentTimeMillis() / 1000 - 1);

        openFromDrawer(main, 6, SettingFragment.class);
        idleUntil(() -> "Nguyễn Văn An".equals(text(main, R.id.txt_user_name)));
        // Opening settings sends a request; a changed header and a future expiry show that a
        // refresh ran first.
        assertNotEquals(header, prefs().getString("TOKEN_AUTHORIZATION_HEADER", ""));
        assertTrue(prefs().getLong("LOGIN_EXPIRE_TIME", 0) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void aRefusedRefreshLogsOutAndTheLoginScreenSaysWhy() throws Exception {
        MainActivity main = login("0912345678", "matkhau1", BuyTicketFragment.class);
        // An unknown refresh token together with the expired time makes the refresh fail.
        AppState.INSTANCE.setRefreshToken("unknown refresh token");
        prefs().putLong("LOGIN_EXPIRE_TIME", System.currentTimeMillis() / 1000 - 1);

        openFromDrawer(main, 6, SettingFragment.class);
        idleUntil(() -> !prefs().getBoolean("IS_LOGGED_IN", true));
        // The restart is started from the application, so it is read from the application's
        // shadow; its needLogin extra holds the word needLogin.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("needLogin", restart.getStringExtra("needLogin"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(LoginFragment.class, again.getFragmentClass());
        boolean told = false;
        // Every shown dialog is searched, because the one with the message need not be the latest;
        // told becomes true if any showing dialog carries the not-authenticated text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            told |= dialog.isShowing() && message != null && again.getString(R.string.dialog_not_authen).equals(message.getText().toString());
        }
        assertTrue(told);
    }
}
