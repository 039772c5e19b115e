/*
 * Holds one process-wide DatabaseHelper obtained from OpenHelperManager. initialize must run
 * before manager; otherwise manager logs a message and returns null. release hands the helper back
 * and clears the field, so a later initialize obtains a fresh helper.
 */
package vn.cylano.app.models.manager;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import vn.cylano.app.util.Logger;

public class DatabaseManager {
    private static DatabaseHelper helper;

    public static synchronized IDatabaseManager manager() {
        if (helper == null) {
            Logger.logInfo("DatabaseManager",
                    "You must initialize helper before use it!");
        }

        return helper;
    }

    public static synchronized void initialize(Context context) {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
    }

    public static synchronized void release() {
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
