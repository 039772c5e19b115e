/*
 * Finds the launcher activity through the package manager instead of naming it, clicks its
 * continue control twice and expects the activity to finish. It then builds MainActivity from the
 * intent that activity started and checks that the login fragment is on top and visible. Finally
 * it draws the window into a bitmap and writes it as a PNG.
 */
package vn.cylano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.fragments.LoginFragment;

/**
 * Starts the app the way a launcher does, pointed at the stand-in servers, and walks through the
 * tutorial to the login screen. Run alone (see README) it is the app's start: it leaves a
 * screenshot in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherOpensTutorialThenLoginInMainActivity() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the package declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity tutorial = Robolectric.buildActivity(launcherClass, launch).setup().get();

        View continueButton = tutorial.findViewById(R.id.txt_continue);
        // The test expects exactly two clicks to reach the end; if a page were left, the finishing
        // assertion below would fail.
        continueButton.performClick();
        continueButton.performClick();
        assertTrue(tutorial.isFinishing());

        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the next activity is built by hand from
        // it. Idling the main looper then lets posted fragment work run before the checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginFragment.class, main.getFragmentClass());
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        assertTrue(main.getTopFragment().isVisible());
        saveScreenshot(main, "login");
    }

    private static void saveScreenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw. Native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
