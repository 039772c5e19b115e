/*
 * Settings screen for the signed-in user: shows their name and avatar, and links to feedback mail,
 * the app store, sharing, profile editing, password change and logout. initViews binds the views,
 * sets the toolbar and caches the PreferenceHelper, which loadProfile needs, so it must run before
 * loadData. loadData loads the profile, then wires every click handler. The profile is loaded
 * again each time the fragment is shown after being hidden. Logout always ends in AppUtils.logout.
 * It first tells the server when a network is present, and it still finishes the local logout if
 * that request fails.
 */
package vn.cylano.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.response.CommonResponse;
import vn.cylano.app.service.response.GetProfileResponse;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;
import vn.cylano.app.util.PreferenceHelper;

public class SettingFragment extends BaseFragment {

    private TextView changePasswordText;
    private TextView feedbackText;
    private TextView voteText;
    private TextView shareText;
    private TextView logoutText;
    private TextView userNameText;
    private ImageView editImage;
    private ImageView avatarImage;
    private FrameLayout myInfoLayout;

    /**
     * Shared preference store from PreferenceHelper.getInstance(), set in initViews; loadProfile
     * and goToLogin read it.
     */
    private PreferenceHelper prefs;

    /**
     * No-argument constructor kept so the framework can recreate the fragment.
     */
    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() throws BaseException {

        myInfoLayout = (FrameLayout) findViewInRoot(R.id.txt_my_infor);
        feedbackText = (TextView) findViewInRoot(R.id.txt_feed_back);
        voteText = (TextView) findViewInRoot(R.id.txt_vote);
        shareText = (TextView) findViewInRoot(R.id.txt_share);
        logoutText = (TextView) findViewInRoot(R.id.txt_log_out);
        changePasswordText = (TextView) findViewInRoot(R.id.txt_change_pass);
        editImage = (ImageView) findViewInRoot(R.id.img_edit);
        avatarImage = (ImageView) findViewInRoot(R.id.menu_img_avatar);
        userNameText = (TextView) findViewInRoot(R.id.txt_user_name);

        getMainActivity().setToolbarTitle(getStringRes(R.string.setting_title));
        getMainActivity().setTicketCartVisible(false);

        prefs = PreferenceHelper.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getMainActivity can return null when the fragment is not attached, so the keyboard is
        // hidden only when there is an activity.
        if (getMainActivity() != null) {
            AppUtils.hideKeyboard(getMainActivity());
        }
    }

    /**
     * Does nothing unless the "IS_LOGGED_IN" flag is true. Otherwise it shows a progress dialog,
     * requests the profile, and fills the name and avatar when the reply arrives. Both the success
     * and the error path close the dialog.
     */
    public void loadProfile() throws BaseException {
        if (prefs.getBoolean("IS_LOGGED_IN", false)) {
            AppUtils.showProgressDialog(getActivity(), 0, 0);
            ServiceGenerator gen = new ServiceGenerator(getActivity());
            gen.getProfile(new ResponseCallback<>(new RequestCallbackListener() {
                @Override
                public void success(Object model, Response response) throws BaseException {
                    handleProfile((GetProfileResponse) model, response);
                }

                public void handleProfile(GetProfileResponse getProfileResponse, Response response) throws BaseException {

                    // The display name is cached under "USER_FULL_NAME" and then read back for the
                    // label. The label and the cache therefore match, and the fresh name serves as
                    // the default if the read finds nothing.
                    String displayName = getProfileResponse.getDisplayName();
                    PreferenceHelper.getInstance().putString("USER_FULL_NAME", displayName);
                    userNameText.setText(prefs.getString("USER_FULL_NAME", displayName));
                    // An avatar in the response is turned into a rounded drawable. Without one,
                    // the avatar file stored on the device is used, with R.drawable.avatar_icon as
                    // the fallback image.
                    if (getProfileResponse.getAvatar() != null) {
                        avatarImage.setImageDrawable(AppUtils.createRoundedDrawable(getProfileResponse.getAvatar()));
                    } else {
                        loadAvatar(AppUtils.getAvatarFile(getActivity()).getAbsolutePath(), avatarImage, R.drawable.avatar_icon);
                    }

                    AppUtils.dismissProgressDialog();
                    Logger.logDebug("dismiss init data done");
                }

                @Override
                public void error(String error) throws BaseException {
                    // When the request fails the screen falls back to the cached name (empty if
                    // none was saved) and the avatar file on the device.
                    userNameText.setText(prefs.getString("USER_FULL_NAME", ""));
                    loadAvatar(AppUtils.getAvatarFile(getActivity()).getAbsolutePath(), avatarImage, R.drawable.avatar_icon);

                    AppUtils.dismissProgressDialog();
                }

            }));
        }
    }

    @Override
    protected void loadData() throws BaseException {
        // The profile request only starts here; its result fills the views later, after the click
        // handlers below are set.
        loadProfile();
        final String[] recipients = {"feedback@mail.example"};
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // sendEmail can throw BaseException; it is only printed, so a failed tap
                    // leaves the screen unchanged.
                    AppUtils.sendEmail(getMainActivity(), recipients, getString(R.string.subject_feedback));
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });
        voteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAppStore(getMainActivity());
            }
        });


        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("", getStringRes(R.string.text_share));
            }
        });

        myInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info row and the edit icon lead to the same MyInfoFragment, with
                // SettingFragment passed as the fragment to return to.
                showFragment(MyInfoFragment.class, SettingFragment.class, true, null);
            }
        });

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(MyInfoFragment.class, SettingFragment.class, true, null);
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yes button runs logout and the no button only closes the dialog; the final
                // true is passed through to showConfirmDialog.
                Dialog dialog = AppUtils.showConfirmDialog(getActivity(), getString(R.string.app_name), getString(R.string.message_box_title_log_out), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            logout();
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
                dialog.show();


            }
        });

        changePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The "change_password" flag is passed to ChangePasswordFragment as false for this
                // entry point.
                args.putBoolean("change_password", false);
                showFragment(ChangePasswordFragment.class, SettingFragment.class, true, args);
            }
        });


    }

    /**
     * Hands the local sign-out to AppUtils.logout with the cached preferences.
     */
    private void goToLogin() throws BaseException {
        AppUtils.logout(getActivity(), prefs);
    }

    private void logout() throws BaseException {

        boolean internetAvailable = NetworkUtils.isNetworkConnected(getActivity());

        // Without a network the server call is skipped and the user is signed out locally at once.
        if (internetAvailable) {
            AppUtils.showProgressDialog(getActivity(), 0, 0);
            ServiceGenerator gen = new ServiceGenerator(getMainActivity());
            // The logout request is sent with an empty string as its first argument.
            gen.logout("", new ResponseCallback<>(new RequestCallbackListener() {
                @Override
                public void success(Object model, Response response) throws BaseException {
                    handleLogout((CommonResponse) model, response);
                }

                // On success the status and reply are logged, the dialog closed, and the local
                // sign-out done. The reply object is printed with toString, so it must not be null
                // here.
                public void handleLogout(CommonResponse commonResponse, Response response) throws BaseException {

                    final int statusCode = response.getStatus();
                    AppUtils.dismissProgressDialog();
                    Logger.logInfo("Post success LogoutRequest " + statusCode);
                    Logger.logInfo("Response object: " + commonResponse.toString());
                    goToLogin();
                }

                @Override
                public void error(String errorMessage) throws BaseException {
                    // A failed server logout still signs the user out locally first; the dialog is
                    // then closed and the error message is shown.
                    goToLogin();
                    AppUtils.dismissProgressDialog();
                    AppUtils.showTitledMessageDialog(getMainActivity(), getString(R.string.app_name), errorMessage);
                }

            }));
        } else {
            goToLogin();
        }
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND. The share button passes an empty
     * subject and the R.string.text_share text.
     */
    public void shareContent(String subject,
                             String content) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the screen is shown again, the toolbar and cart state are restored and the profile
        // is loaded again, so edits made in MyInfoFragment appear.
        if (!hidden) {
            getMainActivity().setToolbarTitle(getStringRes(R.string.setting_title));
            getMainActivity().setTicketCartVisible(false);
            try {
                loadProfile();
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        super.onHiddenChanged(hidden);
    }
}
