package vn.cylano.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandIns;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;

/**
 * Test set-up: the app keeps process-wide state in statics, which outlive Robolectric's fresh
 * application of each test, so each test starts by binding them to the new application.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void resetApp() throws Exception {
        Field preferences = PreferenceHelper.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        DatabaseManager.release();
        DatabaseManager.initialize(RuntimeEnvironment.getApplication());
        AppState.INSTANCE.reset();
        AppState.INSTANCE.activityClasses.clear();
        AppState.INSTANCE.tabIndexes.clear();
        MainActivity.needLogin = false;
        AppUtils.setDefaultTimeZone();
    }

    /** Starts the stand-in servers and points the app's settings at them. */
    public static StandIns startStandIns() throws Exception {
        StandIns standIns = StandIns.start();
        standIns.pointAppAt(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        return standIns;
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
