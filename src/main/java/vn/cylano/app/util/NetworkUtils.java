/*
 * Answers connectivity questions through ConnectivityManager and compares the running SDK level
 * with a given level.
 */
package vn.cylano.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    /**
     * Returns false for a null context and for any exception. When no network is active,
     * getActiveNetworkInfo returns null and the isConnected call throws, which the catch turns
     * into false. Every outcome is logged with the milliseconds it took.
     */
    public static boolean isNetworkConnected(Context context) {
        long startTime = System.currentTimeMillis();
        boolean result = false;
        if (context == null) {
            Logger.logDebug("got result null after " + (System.currentTimeMillis() - startTime) + "ms ================================================");
            result = false;
        } else {
            // Switches to the application context, so the service lookup does not go through a
            // short-lived context such as an activity.
            context = context.getApplicationContext();
            if (context != null) {
                try {
                    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    result = activeNetwork.isConnected();
                    Logger.logDebug("got result " + result + " after " + (System.currentTimeMillis() - startTime) + "ms ================================================");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.logDebug("got result " + ex.getMessage() + " after " + (System.currentTimeMillis() - startTime) + "ms ================================================");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Gives the same answer through explicit null checks instead of catching, and logs nothing;
     * the context must not be null here.
     */
    public static boolean hasActiveConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    public static boolean isSdkAtLeast(int sdkVersion) {
        // For example, isSdkAtLeast(21) is true on API level 21 and above.
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

}
