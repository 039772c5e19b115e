/*
 * Fetches the password reset SMS number and syntax from the service and shows them, letting the
 * user send that SMS or go to login. initViews finds the views and hides the main layout. Given a
 * network connection, loadData then requests the syntax under a progress dialog. A successful
 * reply fills both fields and stores them in resetNumber and resetSyntax. The layout appears and
 * the buttons get their listener only when the reply is not offline, so onClick can only run once
 * those two values are set.
 */
package vn.cylano.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.response.RegisterSyntaxResponse;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;

/**
 * This is forgot password fragment.
 * Shows the password reset syntax and number, and lets the user send it by SMS.
 */
public class ForgotPasswordFragment extends BaseFragment implements
        View.OnClickListener {

    private TextView numberCodeText;
    private TextView syntaxText;
    private Button loginButton;
    private Button sendButton;

    private String resetNumber;
    private String resetSyntax;


    private TextView titleText;

    public ForgotPasswordFragment() {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible again, restoring the same screen state that
        // initViews sets up.
        if (!hidden) {
            getMainActivity().prepareScreen();
            setActionBarShown(false);
        }

    }

    /**
     * @return Main Layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fogot_password;
    }

    /**
     * Initialize parameters in class
     */
    @Override
    protected void initViews() {
        setActionBarShown(false);
        getMainActivity().prepareScreen();
        //find views
        numberCodeText = (TextView) findViewInRoot(R.id.forgot_pass_number_code);
        syntaxText = (TextView) findViewInRoot(R.id.forgot_pass_syntax);

        loginButton = (Button) findViewInRoot(R.id.forgot_pass_login);
        sendButton = (Button) findViewInRoot(R.id.forgot_pass_send);

        titleText = (TextView) findViewInRoot(R.id.txt_content_bar);


        // Kept hidden until loadData receives a usable reply; with no network, an error or an
        // offline gateway it never becomes visible.
        setMainLayoutVisible(false);
    }

    /**
     * Get registerCode syntax information and show to screen
     *
     * @throws BaseException
     */
    @Override
    protected void loadData() throws BaseException {
        titleText.setText(getString(R.string.forgot_password_title));
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // The dialog is dismissed on both the success and the error callback; without network
            // it is never shown.
            AppUtils.showProgressDialog(getActivity(), 0, 0);
            ServiceGenerator syntaxService = new ServiceGenerator(getMainActivity());
            syntaxService.getRegisterSyntax(new ResponseCallback<>(new RequestCallbackListener() {
                @Override
                public void success(Object model, Response response) throws BaseException {

                    showSyntaxResult((RegisterSyntaxResponse) model, response);

                }

                public void showSyntaxResult(RegisterSyntaxResponse result, Response response)
                        throws BaseException {
                    AppUtils.logResponseError(response);
                    int status = response.getStatus();
                    Logger.logInfo("Post success " + status);
                    resetNumber = result.getDauSoResetMatKhau();
                    resetSyntax = result.getCuPhapResetMatKhau();
                    syntaxText.setText(resetSyntax);
                    numberCodeText.setText(resetNumber);
                    // When offline, the values are still written to the hidden fields, but the
                    // buttons stay without listeners and the layout stays hidden.
                    if (result.isOffline()) {
                        showError(getString(R.string.login_phone_gateway_error_messge));
                    } else {
                        setClickListeners();
                        hideError();
                        setMainLayoutVisible(true);
                    }
                    Logger.logInfo("Port false " + status);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void error(String err) throws BaseException {
                    AppUtils.dismissProgressDialog();
                    showError(err);

                }

            }));
        } else {
            // Without a connection no request is made and only the error is shown, so the layout
            // stays hidden.
            showError(getString(R.string.lost_connect));
        }
    }

    /**
     * Set click accordingly
     */
    private void setClickListeners() {
        // Both buttons route to onClick below, which tells them apart by view id.
        loginButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Handling event click button
     *
     * @param v current view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_pass_send:
                try {
                    // Uses the number and syntax stored by the success callback; a BaseException
                    // from sending is reported through showError.
                    AppUtils.sendSms(getActivity(), resetNumber, resetSyntax);
                } catch (BaseException e) {
                    e.printStackTrace();
                    showError(getString(R.string.sms_send_error));
                }
                break;
            case R.id.forgot_pass_login:
                // Goes to LoginFragment with no arguments bundle.
                showFragment(LoginFragment.class, ForgotPasswordFragment.class, false, null);
                break;
            default:
                break;
        }
    }


}
