/*
 * Shows the ticket purchase policy in a WebView. initViews enables JavaScript and zoom and applies
 * the shared initial scale. It then loads the policy page when a network is connected, or a
 * fallback page plus a disconnection toast otherwise. loadData has nothing to do, since the page
 * loads during initViews.
 */
package vn.cylano.app.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Toast;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.config.StorageConfig;
import vn.cylano.app.exception.BaseException;

public class PolicyFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_policy;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewInRoot(R.id.web_view_policy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // setInitialScale takes a percentage, so StorageConfig.webZoomPercent sets how large the
        // page is first drawn.
        webView.setInitialScale(StorageConfig.webZoomPercent);

        if (isConnected(getContext())) {
            webView.loadUrl("http://www.railway.example/#/quydinhmuave?type=mobile");
        } else {
            webView.loadUrl("http://www.railway.example/sorry.html");
            Toast.makeText(getContext(), getStringRes(R.string.txt_warning_disconect), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void loadData() throws BaseException {

    }

    private boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so that is checked
        // before isConnected is called.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
