/*
 * Shows the phone login form or, when preferences already hold a logged-in flag, empties the
 * ticket cart and goes straight to ticket purchase. Clicks all pass through onClick, which opens
 * the tutorial, forgot-password, register or hotline, toggles password visibility, or starts a
 * login. A login first runs validateUsername and then validatePassword, and doLogin then rewrites
 * the phone prefix and sends the credentials through ServiceGenerator. On success the session and
 * the last username are saved, and the user is sent to the change-password screen on a first login
 * or to the ticket screen otherwise, while SaveAvatarTask stores the avatar in the background. The
 * view fields are set only on the logged-out path, so later callbacks null-check them.
 */
package vn.cylano.app.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.TutorialActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.response.LoginDataResponse;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;
import vn.cylano.app.util.PreferenceHelper;

public class LoginFragment extends BaseFragment {
    private EditText usernameInput, passwordInput;
    private TextInputLayout usernameLayout, passwordLayout;
    private PreferenceHelper prefs;
    /**
     * True while the password is shown as plain text; it starts false to match the masking
     * transformation that initViews installs.
     */
    private boolean passwordVisible = false;
    private ImageView showPasswordIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() throws BaseException {
        prefs = PreferenceHelper.getInstance();

        // A stored logged-in flag skips the form entirely, so none of the view fields below are
        // assigned on this path.
        if (prefs.getBoolean("IS_LOGGED_IN", false) == true) {
            TicketCartService cartService = new TicketCartService();
            // Clears the cart by passing every stored cart entry to deleteAll.
            cartService.deleteAll(cartService.getAll());

            AppUtils.getAvatarFile(getMainActivity());
            // Refreshes the navigation menu header for the logged-in user before leaving for the
            // ticket screen.
            getMainActivity().updateMenuHeader();
            showFragment(BuyTicketFragment.class, LoginFragment.class, false, null);

        } else {
            setActionBarShown(false);

            this.adjustLayout();
            // The activity's static needLogin flag makes the form open with a not-authenticated
            // dialog.
            if (MainActivity.needLogin == true) {
                AppUtils.showMessage(getMainActivity(), R.string.dialog_not_authen);
            }

            Button loginButton = (Button) findViewInRoot(R.id.btn_login);
            TextView registerText = (TextView) findViewInRoot(R.id.btn_register);
            TextView forgotPasswordText = (TextView) findViewInRoot(R.id.tv_forgot_password);
            TextView callHelpText = (TextView) findViewInRoot(R.id.tv_call_help);
            usernameInput = (EditText) findViewInRoot(R.id.edt_username);
            passwordInput = (EditText) findViewInRoot(R.id.edt_password);
            // Sets the password field back to the default typeface before the masking
            // transformation is applied.
            passwordInput.setTypeface(Typeface.DEFAULT);
            showPasswordIcon = (ImageView) findViewInRoot(R.id.iv_show_password);
            // Starts masked, which agrees with passwordVisible being false.
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            usernameLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_username);
            passwordLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_password);

            ImageButton tutorialButton = (ImageButton) findViewInRoot(R.id.btn_tut);
            // The fragment itself handles every click, and onClick tells the sources apart by view
            // id.
            loginButton.setOnClickListener(this);
            registerText.setOnClickListener(this);
            forgotPasswordText.setOnClickListener(this);
            callHelpText.setOnClickListener(this);
            showPasswordIcon.setOnClickListener(this);
            // Both the icon and its text label toggle visibility through the same onClick case.
            findViewInRoot(R.id.tv_show_password).setOnClickListener(this);
            // Each field gets its own watcher so that typing re-validates only that field.
            usernameInput.addTextChangedListener(new ValidationWatcher(usernameInput));
            passwordInput.addTextChangedListener(new ValidationWatcher(passwordInput));
            tutorialButton.setOnClickListener(this);

            ((TextView) findViewInRoot(R.id.tv_version))
                    .setText(getResources().getString(R.string.login_phone_version, "2.1.1"));
        }
    }

    /**
     * Runs on every show or hide of the fragment. On show it hides the action bar, wipes the typed
     * password and clears both input errors, so returning to login never keeps an old password. On
     * hide it only closes the keyboard. The null checks cover the logged-in path, where the views
     * were never bound.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The layout is re-checked on both show and hide.
        adjustLayout();
        if (!hidden) {
            setActionBarShown(false);
            if (usernameInput != null) {
                usernameInput.clearFocus();
            }
            if (passwordInput != null) {
                passwordInput.clearComposingText();
                // Focus is cleared before the text is emptied, so the ValidationWatcher sees no
                // focused field and shows no "empty password" error.
                passwordInput.clearFocus();
                passwordInput.setText("");
            }
            if (usernameLayout != null) {
                AppUtils.clearInputError(usernameLayout);
            }
            if (passwordLayout != null) {
                AppUtils.clearInputError(passwordLayout);
            }
        } else {
            AppUtils.hideKeyboard(getActivity());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //xem video huong dan su dung app
            case R.id.btn_tut:
                Intent intent = new Intent(this.getMainActivity(), TutorialActivity.class);
                intent.putExtra("CallFromLogin", true);
                this.getMainActivity().startActivity(intent);
                break;
            //reset password
            case R.id.tv_forgot_password:
                showFragment(ForgotPasswordFragment.class, LoginFragment.class, true, null);
                break;
            case R.id.iv_show_password:
            case R.id.tv_show_password:
                // The keyboard is closed first so the toggle does not leave the soft input over
                // the field.
                AppUtils.hideKeyboard(this.getActivity());
                Logger.logDebug("" + passwordVisible);
                if (!passwordVisible) {
                    passwordVisible = true;
                    showPasswordIcon.setImageResource(R.drawable.checked);
                    // A null transformation shows the raw characters, and the shared
                    // PasswordTransformationMethod instance masks them again.
                    passwordInput.setTransformationMethod(null);
                } else {
                    passwordVisible = false;
                    showPasswordIcon.setImageResource(R.drawable.unchecked);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation swap.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;
            //dang nhap
            case R.id.btn_login:
                this.attemptLogin();
                break;
            //dang ky
            case R.id.btn_register:
                showFragment(RegisterFragment.class, LoginFragment.class, true, null);
                break;
            //goi hotline CSKH
            case R.id.tv_call_help:
                try {
                    // A failure to dial is only logged, and the screen stays as it is.
                    AppUtils.dialHotline(this.getMainActivity());
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Pre-fills the username only when a USER_PHONE entry exists. The text shown is the
        // USER_LAST_LOGIN value that handleLoginResponse stores, or empty if that key is absent.
        if (prefs.contains("USER_PHONE") && usernameInput != null) {
            usernameInput.setText(prefs.getString("USER_LAST_LOGIN", ""));
        }
    }

    /**
     * chinh layout log in cho phu hop
     */
    private void adjustLayout() {
        // Phones under 4.5 inches diagonal drop the welcome text to save vertical space.
        double inches = AppUtils.getScreenDiagonalInches(getMainActivity());
        if (inches < 4.5) {
            this.findViewInRoot(R.id.tv_welcome).setVisibility(View.GONE);
        } else {
            this.findViewInRoot(R.id.tv_welcome).setVisibility(View.VISIBLE);
        }

        double ratio = AppUtils.getScreenAspectRatio(getMainActivity());
        // Screens with an aspect ratio below 1.5 get a fixed 180dp login box, converted to pixels
        // by the display density. For example, at density 2.0 the box is 360 px tall. At 1.5 and
        // above the layout height is left as it is.
        if (ratio < 1.5) {
            RelativeLayout box = (RelativeLayout) this.findViewInRoot(R.id.box_login);
            ViewGroup.LayoutParams boxParam = box.getLayoutParams();
            boxParam.height = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    180.0F, getResources().getDisplayMetrics()));
            box.setLayoutParams(boxParam);
        }
    }

    /**
     * Kt valid input
     */
    private void attemptLogin() {
        // Validation stops at the first failing field, so only one error is shown and only that
        // field gets focus.
        if (this.validateUsername() == false) {
            return;
        }

        if (this.validatePassword() == false) {
            return;
        }

        doLogin();
    }

    /**
     * xu ly dang nhap
     */
    private void doLogin() {
        // When there is no network, the lost-connection message is shown and no request is sent.
        if (NetworkUtils.isNetworkConnected(this.getActivity())) {
            String username = this.normalizePhone();
            // Declared final because the callback puts this exact text into the first-login bundle
            // for ChangePasswordFragment.
            final String password = passwordInput.getText().toString();

            // The progress dialog is dismissed in both the success path and the error path of the
            // callback below.
            AppUtils.showProgressDialog(this.getActivity(), 0, 0);
            ServiceGenerator serviceGenerator = new ServiceGenerator(getMainActivity());
            serviceGenerator.login(username, password, new ResponseCallback<>(new RequestCallbackListener() {
                @Override
                public void success(Object data, Response response) throws BaseException {
                    handleLoginResponse((LoginDataResponse) data, response);
                }

                /**
                 * Phân tích dữ liệu server trả về
                 * Nếu là lần đăng nhập đầu tiên thì gọi Change Password
                 * Ngược lại thì vào BuyTicketFragment
                 */
                public void handleLoginResponse(LoginDataResponse data, Response response) throws BaseException {
                    AppUtils.logResponseError(response);
                    Logger.logInfo("Post success " + response.getStatus());
                    Logger.logInfo("Response object: " + response.getBody().toString());
                    // Saves the session from the server data before any navigation, so the
                    // following screens can read it from preferences.
                    AppUtils.saveLoginSession(data, true);
                    // Wipes the typed password and both input errors before the fragment is left.
                    clearPasswordFields();
                    // Stores the trimmed text as typed, without the prefix rewriting that
                    // normalizePhone does; loadData later shows this value.
                    prefs.putString("USER_LAST_LOGIN", usernameInput.getText().toString().trim());
                    AppUtils.initPreferences();
                    AppUtils.dismissProgressDialog();
                    // On a first login the typed password is passed on as first_password together
                    // with the change_password flag. Otherwise the avatar is saved asynchronously
                    // and the ticket screen opens at once, without waiting for the avatar task.
                    if (data.isFirstLogin()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("change_password", true);
                        bundle.putString("first_password", password);
                        showFragment(ChangePasswordFragment.class, LoginFragment.class, false, bundle);
                    } else {
                        new SaveAvatarTask().execute(data.getAvatar());
                        AppUtils.saveSuggestion(data.getFullName(), data.getSocial_id());
                        showFragment(BuyTicketFragment.class, LoginFragment.class, false, null);
                    }
                }

                @Override
                public void error(String error) throws BaseException {
                    // The dialog is dismissed before the server error text is shown.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showMessage(getActivity(), error);
                }
            }));
        } else {
            AppUtils.showMessage(this.getActivity(), R.string.lost_connect);
        }
    }

    /**
     * Kiem tra user name nhap vao
     *
     * @return true neu user name hop le
     */
    private boolean validateUsername() {
        // The empty check runs first and uses its own message.
        if (TextUtils.isEmpty(usernameInput.getText().toString())) {
            usernameLayout.setError(getString(R.string.login_phone_empty_username));
            AppUtils.requestFocusWithSoftInput(getActivity(), usernameInput);
            return false;
        }
        // After the empty check, the lower bound of 1 can no longer fail, so only text longer than
        // 50 characters reaches this branch. For example, 51 characters fills the message with the
        // range 1 to 50.
        if (usernameInput.getText().toString().length() < 1
                || usernameInput.getText().toString().length() > 50) {
            usernameLayout.setError(
                    String.format(getString(R.string.login_phone_fill_username),
                            1,
                            50));
            AppUtils.requestFocusWithSoftInput(getActivity(), usernameInput);
            return false;
        }

        // Clearing the error and disabling it also removes the space the error line took in the
        // layout.
        usernameLayout.setError(null);
        usernameLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Kiem tra password nhap vao
     *
     * @return true neu password hop le
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordLayout.setError(getString(R.string.login_phone_fill_pass));
            AppUtils.requestFocusWithSoftInput(getActivity(), passwordInput);
            return false;
        }

        // Any password shorter than 6 characters fails; for example, "12345" fails and "123456"
        // passes. There is no upper limit.
        if (passwordInput.getText().toString().length() < 6) {
            passwordLayout.setError(getString(R.string.reset_password_not_full));
            AppUtils.requestFocusWithSoftInput(getActivity(), passwordInput);
            return false;
        }

        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Chuẩn hóa số điện thoại nhập vào
     */
    private String normalizePhone() {
        // Rewrites an international prefix to a leading zero. For example, "84912345678" and
        // "+84912345678" both become "0912345678". Any input that starts with 84 is rewritten this
        // way, and other input is returned trimmed but otherwise unchanged.
        String username = usernameInput.getText().toString().trim();
        if (username.startsWith("84")) {
            username = "0" + username.substring("84".length(), username.length());
        } else if (username.startsWith("+84")) {
            username = "0" + username.substring("+84".length(), username.length());
        }
        return username;
    }

    private byte[] decodeBase64(String avatar) {
        return Base64.decode(avatar, Base64.DEFAULT);
    }

    /**
     * Unlike onHiddenChanged, this does not null-check passwordInput; it is only reached after a
     * login, which needs the form to be bound.
     */
    private void clearPasswordFields() {
        passwordInput.clearComposingText();
        passwordInput.clearFocus();
        passwordInput.setText("");
        if (usernameLayout != null) {
            AppUtils.clearInputError(usernameLayout);
        }
        if (passwordLayout != null) {
            AppUtils.clearInputError(passwordLayout);
        }
    }

    /**
     * Kiểm tra dữ liệu nhập vào
     */
    private class ValidationWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; afterTextChanged uses its id to pick the
         * validator.
         */
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.edt_username:
                    // Validation runs only while the field has focus, so text changes made in code
                    // after clearFocus trigger no errors.
                    if (usernameInput.hasFocus()) {
                        LoginFragment.this.validateUsername();
                    }
                    break;
                case R.id.edt_password:
                    if (passwordInput.hasFocus()) {
                        LoginFragment.this.validatePassword();
                    }
                    break;
            }
        }
    }

    /**
     * Decodes and stores the avatar off the main thread, then refreshes the menu header on the
     * main thread in onPostExecute.
     */
    private class SaveAvatarTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return saveAvatar(params);
        }

        protected Void saveAvatar(String... params) {
            try {
                // A non-null value is stripped of line breaks, decoded from Base64 and written as
                // the temp file avatar.png. A null value deletes any avatar file that already
                // exists.
                if (params[0] != null) {
                    String b64 = params[0].replace("\n", "");
                    AppUtils.writeTempFile(getActivity(), "avatar.png", decodeBase64(b64));
                } else if (AppUtils.getAvatarFile(getActivity()).exists()) {
                    AppUtils.deleteRecursively(AppUtils.getAvatarFile(getActivity()).getAbsolutePath());
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onAvatarSaved(aVoid);
        }

        protected void onAvatarSaved(Void aVoid) {
            super.onPostExecute(aVoid);
            getMainActivity().updateMenuHeader();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
