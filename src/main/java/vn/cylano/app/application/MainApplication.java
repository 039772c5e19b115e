/*
 * Sets up process-wide state at start: it stores the application context statically, initializes
 * the database manager, records this instance for getInstance and loads preferences.
 */
package vn.cylano.app.application;

import android.app.Application;
import android.content.Context;

import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.AppUtils;

public class MainApplication extends Application {

    private static MainApplication instance = null;
    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return MainApplication.instance;
    }

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        DatabaseManager.initialize(getApplicationContext());

        instance = this;

        AppUtils.initPreferences();
    }
}
