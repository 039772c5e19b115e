package vn.cylano.app.fragments;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.NetworkUtils;

/**
 * Changes the account password. After a first login ("change_password" true) the password just
 * used comes as "first_password", the back arrow is hidden and the profile follows; from the
 * settings the screen goes back when done.
 */
public class ChangePasswordFragment extends BaseFragment {
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    private boolean firstLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initViews() throws BaseException {
        setActionBarShown(false);
        firstLogin = getArguments() != null && getArguments().getBoolean("change_password", false);

        ImageView backImage = (ImageView) findViewInRoot(R.id.img_back);
        ((TextView) findViewInRoot(R.id.txt_content_bar)).setText(R.string.change_password_title);
        oldPasswordEdit = (EditText) findViewInRoot(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewInRoot(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewInRoot(R.id.et_confirm_password);
        oldPasswordLayout = (TextInputLayout) findViewInRoot(R.id.til_old_password);
        newPasswordLayout = (TextInputLayout) findViewInRoot(R.id.til_new_password);
        confirmPasswordLayout = (TextInputLayout) findViewInRoot(R.id.til_confirm_password);
        Button agreeButton = (Button) findViewInRoot(R.id.bt_change_password);

        if (firstLogin) {
            backImage.setVisibility(View.GONE);
            oldPasswordEdit.setText(getArguments().getString("first_password"));
        }
        backImage.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() throws BaseException {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.bt_change_password:
                AppUtils.hideKeyboard(getActivity());
                if (validate()) {
                    changePassword();
                }
                break;
        }
    }

    /**
     * Checks the fields in order and marks the first wrong one: old password given, new password
     * of at least 6 characters, confirmation equal to it.
     */
    private boolean validate() {
        AppUtils.clearInputError(oldPasswordLayout);
        AppUtils.clearInputError(newPasswordLayout);
        AppUtils.clearInputError(confirmPasswordLayout);
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            oldPasswordLayout.setError(getString(R.string.login_phone_fill_pass));
            return false;
        }
        if (newPasswordEdit.getText().toString().length() < 6) {
            newPasswordLayout.setError(getString(R.string.reset_password_not_full));
            return false;
        }
        if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordLayout.setError(getString(R.string.change_password_not_match));
            return false;
        }
        return true;
    }

    private void changePassword() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            AppUtils.showMessage(getActivity(), R.string.lost_connect);
            return;
        }
        AppUtils.showProgressDialog(getActivity(), 0, 0);
        new ServiceGenerator(getMainActivity()).changePassword(oldPasswordEdit.getText().toString(),
                newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString(),
                new ResponseCallback<>(new RequestCallbackListener<CommonResponse>() {
                    @Override
                    public void success(CommonResponse resp, Response response) throws BaseException {
                        AppUtils.dismissProgressDialog();
                        // Status "0" is success, as for the other account requests.
                        if (!"0".equals(resp.getStatus())) {
                            AppUtils.showMessage(getActivity(), resp.getErrorMsg());
                            return;
                        }
                        AppUtils.showToast(getActivity(), R.string.change_password_success);
                        if (firstLogin) {
                            showFragment(MyInfoFragment.class, ChangePasswordFragment.class, false, null);
                        } else {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void error(String errorMessage) throws BaseException {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showMessage(getActivity(), errorMessage);
                    }
                }));
    }
}
