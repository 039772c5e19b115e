package vn.cylano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Starts the main screen as the tutorial does, and lets it settle. */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A view of the screen on top (ids repeat between the drawer and the screens). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(MainActivity main, int id) {
        return (T) main.getCurrentFragment().getView().findViewById(id);
    }

    /** Clicks a view of the screen on top and waits until the screen is the one expected. */
    public static void clickThrough(MainActivity main, int id, Class<?> next) throws Exception {
        view(main, id).performClick();
        idleUntil(() -> isShown(main, next));
    }

    public static boolean isShown(MainActivity main, Class<?> screen) {
        return main.getFragmentClass() == screen && main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null;
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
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
