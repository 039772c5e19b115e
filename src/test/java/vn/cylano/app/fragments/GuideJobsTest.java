/*
 * Checks the guide screens reached from the main activity's drawer: post office and bank lists
 * from the app's bundled data, the policy web page online and offline, the guide video, and the
 * tutorial opened from the login screen. Each test starts from home() or startMain(), moves with
 * openFromDrawer, clickThrough and tapRow, and waits with idleUntil until the expected screen is
 * on top before it reads views. Because every list screen uses the same recyclerview_address id,
 * addresses also checks which screen is shown, so it does not return a list left behind.
 */
package vn.cylano.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cylano.app.AppTestSupport.clickThrough;
import static vn.cylano.app.AppTestSupport.home;
import static vn.cylano.app.AppTestSupport.idleUntil;
import static vn.cylano.app.AppTestSupport.isShown;
import static vn.cylano.app.AppTestSupport.openFromDrawer;
import static vn.cylano.app.AppTestSupport.startMain;
import static vn.cylano.app.AppTestSupport.tapRow;
import static vn.cylano.app.AppTestSupport.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.PlayVideoActivity;
import vn.cylano.app.activities.TutorialActivity;

/** The guides: address lists from the bundled database, policy, guide video and tutorial. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest extends AppTestSupport {

    /** The address list of the screen on top, once it shows rows. */
    private static RecyclerView addresses(MainActivity main, Class<?> screen) throws Exception {
        // Waits for laid-out children, not just adapter items, because content and tapRow read
        // children by index.
        idleUntil(() -> isShown(main, screen) && ((RecyclerView) view(main, R.id.recyclerview_address)).getChildCount() > 0);
        return view(main, R.id.recyclerview_address);
    }

    private static String content(RecyclerView list, int row) {
        // Reads a laid-out child, so row must be below the child count, not merely the item count.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_Post_office_content)).getText().toString();
    }

    @Test
    public void theGuideListsAProvincesPostOffices() throws Exception {
        MainActivity main = home();
        openFromDrawer(main, 4, GuideLineFragment.class);
        clickThrough(main, R.id.card_view_post_office, PostOfficeListFragment.class);
        RecyclerView provinces = addresses(main, PostOfficeListFragment.class);
        // Three provinces come from the bundled data.
        assertEquals(3, provinces.getAdapter().getItemCount());

        // Row 0 opens that province's offices, and the bar title shows its name.
        tapRow(provinces, 0);
        RecyclerView offices = addresses(main, AddressListFragment.class);
        assertEquals("HÀ NỘI", ((TextView) view(main, R.id.txt_content_bar)).getText().toString());
        assertEquals(3, offices.getAdapter().getItemCount());
        // startsWith is used because the content goes on after the first line break.
        assertTrue(content(offices, 0).startsWith("75 Đinh Tiên Hoàng, Hoàn Kiếm\n"));
    }

    @Test
    public void theGuideListsAProvincesBankBranches() throws Exception {
        MainActivity main = home();
        openFromDrawer(main, 4, GuideLineFragment.class);
        clickThrough(main, R.id.card_view_vibank, BankListFragment.class);
        // The third bank row opens its branches in a province.
        tapRow(addresses(main, BankListFragment.class), 2);
        RecyclerView branches = addresses(main, PostOfficeByProvinceFragment.class);
        assertEquals(2, branches.getAdapter().getItemCount());
        // The content is the area line, a line break, then the street address.
        assertEquals("Quận 1 - TP. Hồ Chí Minh\n5 Lê Duẩn, Quận 1", content(branches, 0));
    }

    @Test
    public void theGuidesPolicyCardPlaysTheGuideClip() throws Exception {
        MainActivity main = home();
        openFromDrawer(main, 4, GuideLineFragment.class);
        view(main, R.id.card_view_policy).performClick();
        // The policy card starts PlayVideoActivity instead of showing a fragment.
        Intent video = shadowOf(main).getNextStartedActivity();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        VideoView clip = (VideoView) player.findViewById(R.id.video_view);
        // The clip is matched by the raw resource id that ends the video URI.
        assertTrue(shadowOf(clip).getVideoURIString().endsWith("/" + R.raw.guide_video));
    }

    @Test
    public void thePolicyPageLoadsOnlineAndTheFallbackOffline() throws Exception {
        MainActivity main = home();
        openFromDrawer(main, 5, PolicyFragment.class);
        assertEquals("http://www.railway.example/#/quydinhmuave?type=mobile",
                shadowOf((WebView) view(main, R.id.web_view_policy)).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees itself as offline; onHiddenChanged(false) makes the
        // current fragment check the connection again as if just shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.getCurrentFragment().onHiddenChanged(false);
        // The fallback page may load after a queued step, so the test waits for it.
        idleUntil(() -> "http://www.railway.example/sorry.html".equals(shadowOf((WebView) view(main, R.id.web_view_policy)).getLastLoadedUrl()));
        // The offline switch also shows the disconnect warning toast.
        assertEquals(main.getString(R.string.txt_warning_disconect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTutorialFromTheLoginScreenTurnsItsPagesAndReturns() throws Exception {
        MainActivity main = startMain();
        view(main, R.id.btn_tut).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The extra marks that the tutorial was opened from the login screen.
        assertTrue(started.getBooleanExtra("CallFromLogin", false));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        TextView next = (TextView) tutorial.findViewById(R.id.txt_continue);

        next.performClick();
        // One tap turns to page 1 and relabels the button as start.
        assertEquals(1, ((ViewPager) tutorial.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(tutorial.getString(R.string.txt_start), next.getText().toString());
        next.performClick();
        // The second tap finishes the tutorial instead of turning a page.
        assertTrue(tutorial.isFinishing());
        // Finishing from login starts no activity, so the login screen behind it shows again.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }
}
