/*
 * Displays the policy page in a WebView for TicketCartActivity. onCreateView inflates the same
 * layout as PolicyFragment, and setupWebView blanks the toolbar title, enables JavaScript and
 * zoom, sets the shared initial scale and starts loading the page.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.config.StorageConfig;
import vn.cylano.app.util.Logger;

/**
 * Ticket purchase policy Fragment: shows the policy page inside the ticket cart flow. Unlike
 * PolicyFragment, it makes no connectivity check and has no fallback page.
 */
public class PolicyWebFragment extends Fragment {
    private Activity activity;
    private WebView webView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy, null);

        setupWebView(view);
        return view;
    }

    protected void setupWebView(View view) {
        // The cast below sits outside the try, so a host other than TicketCartActivity throws
        // instead of being logged.
        activity = getActivity();
        ((TicketCartActivity) activity).setToolbarTitle("");

        try {
            webView = (WebView) view.findViewById(R.id.web_view_policy);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);

            webView.setInitialScale(StorageConfig.webZoomPercent);
            webView.loadUrl("http://www.railway.example/#/quydinhmuave?type=mobile");
        } catch (Exception e) {
            Logger.logDebug(e.getMessage());
            e.printStackTrace();
        }

    }
}
