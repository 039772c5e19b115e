/*
 * Shows how to register, by SMS or on the website. initViews hides the action bar, keeps the main
 * panel invisible and binds the click listeners. When a connection exists, loadData asks the
 * service for the SMS number and syntax and keeps a progress dialog up until the reply. A reply
 * not flagged offline shows the SMS controls; an offline reply, a request error or no connection
 * hides them and shows the gateway error text, and every path makes the panel visible. onClick
 * returns to LoginFragment, opens the website or sends the SMS with the fetched number and syntax.
 */
package vn.cylano.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private TextView syntaxView;
    private TextView numberCodeView;
    private Button smsButton;
    private Button websiteButton;
    /**
     * Filled only by handleSyntaxResponse and null until then. The success path with isOffline
     * false is the only shown code that makes the SMS controls visible.
     */
    private String serviceNumber;
    private String syntax;
    private TextView tutorialView;




    private TextView titleView;
    private ImageView backImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initViews() throws BaseException {
        setActionBarShown(false);
        // Kept invisible until loadData has chosen which controls to show, so the panel does not
        // appear before that choice is made.
        findViewInRoot(R.id.main_layout_panel).setVisibility(View.INVISIBLE);
        numberCodeView = (TextView) findViewInRoot(R.id.register_number_code);
        syntaxView = (TextView) findViewInRoot(R.id.register_syntax);
        websiteButton = (Button) findViewInRoot(R.id.register_website);
        smsButton = (Button) findViewInRoot(R.id.register_sms);
        titleView = (TextView) findViewInRoot(R.id.txt_content_bar);
        tutorialView = (TextView) findViewInRoot(R.id.register_tut1);
        backImage = (ImageView) findViewInRoot(R.id.img_back);


        bindListeners();

    }

    @Override
    protected void loadData() throws BaseException{
        titleView.setText(getStringRes(R.string.register_tittle));

        // update sms syntax
        boolean isNetworkAvailable = NetworkUtils.hasActiveConnection(getActivity());
        if (isNetworkAvailable) {
            // and show progress bar
            AppUtils.showProgressDialog(getActivity(), 0, 0);
            // The callback runs after the request finishes, and each of its branches dismisses the
            // progress dialog and reveals the panel.
            new ServiceGenerator(getMainActivity()).getRegisterSyntax(new ResponseCallback<RegisterSyntaxResponse>(new RequestCallbackListener() {
                @Override
                public void success(Object object, Response httpResponse) throws BaseException {
                    handleSyntaxResponse((RegisterSyntaxResponse) object, httpResponse);
                }

                @Override
                public void error(String message) throws BaseException {
                    // A failed request is treated like an offline gateway: the message is shown
                    // and the SMS controls are hidden.
                    AppUtils.showMessage(getMainActivity(), message);
                    updateSmsVisibility(true);
                    findViewInRoot(R.id.main_layout_panel).setVisibility(View.VISIBLE);

                    AppUtils.dismissProgressDialog();

                }

                public void handleSyntaxResponse(RegisterSyntaxResponse syntaxResponse, Response httpResponse) throws BaseException {
                    AppUtils.logResponseError(httpResponse);
                    int status = httpResponse.getStatus();

                    Logger.logInfo("Post success " + status);

                    // save sms syntax
                    serviceNumber = syntaxResponse.getDauSoDangKy();
                    syntax = syntaxResponse.getCuPhapDangKy();
                    syntaxView.setText(syntax);
                    numberCodeView.setText(serviceNumber);

                    Logger.logDebug("isOffline: " + syntaxResponse.isOffline());

                    // isOffline comes from the reply. True keeps the SMS controls hidden even
                    // though the number and syntax were stored; false clears any earlier error and
                    // shows them.
                    if (syntaxResponse.isOffline()) {
                        updateSmsVisibility(true);
                    } else {
                        refreshViews();
                        updateSmsVisibility(false);
                    }
                    findViewInRoot(R.id.main_layout_panel).setVisibility(View.VISIBLE);

                    Logger.logInfo("Port false " + status);


                    // dismiss progress
                    Logger.logInfo("dismissProgressDialog");
                    AppUtils.dismissProgressDialog();
                }
            }));
        } else {
            // update ui
            updateSmsVisibility(true);
            // No request is made offline, so the panel is revealed here directly with the SMS
            // controls hidden.
            findViewInRoot(R.id.main_layout_panel).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Takes away an error panel left from an earlier attempt before the SMS controls are shown.
     */
    private void refreshViews() {
        hideError();
    }

    /**
     * With offline true, the syntax area, the SMS button and its notice are set INVISIBLE, which
     * keeps their space in the layout, and the tutorial switches to the gateway error text. False
     * shows them with the first tutorial text.
     */
    private void updateSmsVisibility(boolean offline) {
        findViewInRoot(R.id.sms_syntax_area).setVisibility(offline ? View.INVISIBLE : View.VISIBLE);
        findViewInRoot(R.id.register_sms).setVisibility(offline ? View.INVISIBLE : View.VISIBLE);
        findViewInRoot(R.id.tv_register_sms_notify).setVisibility(offline ? View.INVISIBLE : View.VISIBLE);
        tutorialView.setText(offline ? R.string.register_gateway_error : R.string.register_tut_1);
    }

    private void bindListeners() {
        websiteButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Logger.logDebug(v.getId() + " - "+R.id.rl_btn_popup_yes2 + " - " +R.id.rl_btn_popup_yes  + " - " + R.id.register_sms);
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                // Returns to the login screen through BaseFragment.showFragment.
                showFragment(LoginFragment.class, RegisterFragment.class, false, null);

                break;
            case R.id.register_website:
                // ACTION_VIEW with an http Uri hands the page to an app that handles it;
                // startActivity throws ActivityNotFoundException if none does.
                Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse("http://hoivien.railway.example"));
                startActivity(website);
                break;
            case R.id.register_sms:
                try {
                    // Uses the number and syntax from the last reply. A BaseException from sending
                    // is shown through showError, which refreshViews clears on a later successful
                    // load.
                    AppUtils.sendSms(getActivity(), serviceNumber, syntax);
                } catch (BaseException e) {
                    e.printStackTrace();
                    showError(getString(R.string.sms_send_error));
                }
                break;
        }
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar is hidden again on every return to view, not just in initViews.
        if (!hidden) {
            setActionBarShown(false);
        }
    }
}
