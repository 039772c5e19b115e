/*
 * Writes to Android's log. The single-argument methods use the shared TAG and skip null or empty
 * messages, while the overloads that take an object use that object's class simple name as the tag
 * and log a null message as the text "Null".
 */
package vn.cylano.app.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * TAG is public and non-final, so any caller can change the tag for every later message.
     */
    public static String TAG = "DSVN =========>";


    private static boolean enabled = true;

    public static void logInfo(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }

    }

    public static void logDebug(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    /**
     * A null object gets a fixed fallback tag instead of failing.
     */
    private static String getTagFor(Object object) {
        if (object != null) {
            return object.getClass().getSimpleName();
        } else {
            return "Unknow";
        }
    }

    public static void logInfo(Object object, String msg) {
        if (enabled) {
            Log.i(getTagFor(object), msg == null ? "Null" : msg);
        }
    }

    public static void logDebug(Object object, String msg) {
        if (enabled) {
            Log.d(getTagFor(object), msg == null ? "Null" : msg);
        }
    }
}
