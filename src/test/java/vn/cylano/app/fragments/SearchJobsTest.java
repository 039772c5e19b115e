/*
 * Exercises search and seat holding from the home screen: database creation, the version check,
 * offline and retry handling, form validation, train results, the day strip, the seat map and back
 * navigation. Tests fill the form and open a train through the shared helpers, then act on the
 * returned seat list or on wayShown's views, and wait with idleUntil for async replies. Competing
 * users are simulated by swapping AppState's user name and calling the servers directly through
 * ServiceGenerator, then swapping it back before the app acts again. The cart count is read from
 * the menu badge by reflection.
 */
package vn.cylano.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cylano.app.AppTestSupport.dialogMessage;
import static vn.cylano.app.AppTestSupport.idleUntil;
import static vn.cylano.app.AppTestSupport.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.AppTestSupport.Reply;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.models.entities.SeatEntity;
import vn.cylano.app.models.entities.SeatGroup;
import vn.cylano.app.models.manager.DatabaseHelper;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.models.service.SeatGroupService;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.service.response.TrainSearchingResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.views.widgets.SlidingTabLayoutDays;

/** Searching trains and holding seats, from the home screen against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestSupport {

    /** The count the cart badge draws. */
    private static String badge(MainActivity main) {
        // Reads the activity's private cartItem and the badge layer's private count field by
        // reflection; count is the string the badge draws.
        MenuItem cart = ReflectionHelpers.getField(main, "cartItem");
        return ReflectionHelpers.getField(((LayerDrawable) cart.getIcon()).findDrawableByLayerId(R.id.ic_badge), "count");
    }

    @Test
    public void aFirstStartCreatesEveryTableAndTheCatalogueFillsThem() throws Exception {
        home();
        Set<String> tables = new HashSet<>();
        // Queries sqlite_master on the app's own helper, which home() has already created.
        try (Cursor cursor = ((DatabaseHelper) DatabaseManager.manager()).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // containsAll allows extra tables, such as SQLite's own.
        assertTrue(tables.containsAll(Arrays.asList("suggestion", "ticket", "passenger_type", "seat_group",
                "seat_class", "station", "booking", "ticket_cart")));
    }

    @Test
    public void aNewerAppVersionOnTheServerOffersTheUpdate() throws Exception {
        // Set before the app starts, so the startup version check sees the newer version.
        standIns.booking.setAppVersion("2.2.0");
        MainActivity main = home();
        // The update dialog appears only after the check has answered, so the test waits for it.
        idleUntil(() -> dialogMessage() != null);
        assertEquals(main.getString(R.string.message_force_update, "2.2.0"), dialogMessage());
    }

    @Test
    public void offlineTheFormGivesWayToRetryWhichLoadsItOnceOnline() throws Exception {
        MainActivity main = home();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored, since passing null drops it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Makes the form check the connection again as if it had just been shown.
        main.getCurrentFragment().onHiddenChanged(false);
        idleUntil(() -> view(main, R.id.ll_lost_connect).getVisibility() == View.VISIBLE);
        // Offline, the form is hidden behind the lost connection panel.
        assertEquals(View.GONE, view(main, R.id.sc_find_ticket).getVisibility());

        // Retry loads the form only after the connection is back.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        view(main, R.id.bt_find_ticket_retry).performClick();
        idleUntil(() -> view(main, R.id.sc_find_ticket).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutAServerTimeTheEarliestDepartureIsFourDaysAhead() throws Exception {
        // Without the server time, the form falls back to the device clock, so the expected date
        // is today plus four days in the field's dd/MM/yyyy format.
        standIns.booking.leaveOutServerTime();
        MainActivity main = home();
        fillForm(main, "Hà Nội", "Vinh", false);
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.DATE, 4);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(earliest.getTime()),
                ((TextView) view(main, R.id.et_start_date)).getText().toString());
    }

    @Test
    public void aNewCatalogueGivesTheSeatTypeDialogItsNewNames() throws Exception {
        MainActivity main = home();
        // Opening the seat type dialog once loads the old names; it is dismissed before the
        // rename.
        tap(view(main, R.id.et_seat_type));
        ShadowDialog.getLatestDialog().dismiss();
        standIns.booking.renameSeatGroup(0, "Ghế ngồi mềm");
        // Retry reloads the catalogue from the server.
        view(main, R.id.bt_find_ticket_retry).performClick();
        // Waits until the stored first group carries the new name, the form is back and no
        // progress dialog shows.
        idleUntil(() -> "Ghế ngồi mềm".equals(((SeatGroup) new SeatGroupService().getAll().get(0)).getSeatGroupName())
                && isShown(main, BuyTicketFragment.class) && !progressShowing());
        tap(view(main, R.id.et_seat_type));
        ListView groups = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Ghế ngồi mềm", groups.getAdapter().getItem(0));
    }

    @Test
    public void theFormRefusesAnEmptyOrUnknownStation() throws Exception {
        MainActivity main = home();
        view(main, R.id.bt_search).performClick();
        TextInputLayout departure = view(main, R.id.text_input_layout_gadi);
        // An empty departure gives the required message.
        assertEquals(main.getString(R.string.station_start_required_message), departure.getError());

        ((EditText) view(main, R.id.et_dest_station)).setText("Hải Phòng");
        view(main, R.id.bt_search).performClick();
        // With only the destination filled, the departure's error changes to the error message,
        // and the form stays.
        assertEquals(main.getString(R.string.station_start_error_message), departure.getError());
        assertEquals(BuyTicketFragment.class, main.getFragmentClass());
    }

    @Test
    public void aSearchListsTheDaysTrainsAndHoldingSeatsCountsOnTheCartBadge() throws Exception {
        MainActivity main = home();
        fillForm(main, "Hà Nội", "Vinh", false);
        ListView seats = searchAndOpenFirstTrain(main, false);
        // The day has three trains.
        assertEquals(3, trainList(main).getCount());
        // Opening the first train records index 0 as the only entry in AppState's tab indexes.
        assertEquals(Arrays.asList(0), AppState.INSTANCE.tabIndexes);

        tapSeat(seats, 0);
        tapSeat(seats, 1);
        // Each held seat adds one to the badge.
        assertEquals("2", badge(main));

        // Another user's booking session takes the third seat before this user taps it.
        String user = AppState.INSTANCE.getUserName();
        // Switches the user so the next search and hold belong to another session; the original
        // user is restored before the app taps again.
        AppState.INSTANCE.setUserName("0987654321");
        SearchingSeat third = ((SeatEntity) seats.getAdapter().getItem(2)).getSearchingSeat();
        SearchingTrain train = (SearchingTrain) trainList(main).getAdapter().getItem(0);
        Reply<TrainSearchingResponse> other = new Reply<>();
        new ServiceGenerator(main).getTrainSearching(new TrainSearching("HNO", "VIN", new Date(), null, null, "", false, "", "", null),
                new ResponseCallback<>(other));
        Reply<HoldTicketResponse> otherHold = new Reply<>();
        // The other session's own search supplies its booking code.
        new ServiceGenerator(main).getHoldTicket(new HoldingTicket(train.getDate(), third.getTicketId(), other.await().value.get().getBookingCode(),
                0, train.getId(), third.getPhysicalToaId(), third.getId(), train.getPhysicalTrainId()), new ResponseCallback<>(otherHold));
        assertEquals(1, otherHold.await().value.get().getStatus());
        AppState.INSTANCE.setUserName(user);
        tapSeat(seats, 2);
        // The seat already held elsewhere is refused with the locked message, and the badge stays
        // at 2.
        assertEquals(main.getString(R.string.show_result_status_book_seat_error_locked), ShadowToast.getTextOfLatestToast());
        assertEquals("2", badge(main));

        // Tapping a held seat again releases it, so the badge drops to 1.
        tapSeat(seats, 0);
        assertEquals("1", badge(main));
    }

    @Test
    public void aSecondTapOnASeatsButtonBeforeItsRowIsBoundAgainKeepsTheHold() throws Exception {
        MainActivity main = home();
        fillForm(main, "Hà Nội", "Vinh", false);
        ListView seats = searchAndOpenFirstTrain(main, false);
        // The button comes from a view built straight from the adapter, so the list never rebinds
        // it between the two taps.
        View select = seats.getAdapter().getView(0, null, seats).findViewById(R.id.bt_seat_select);
        tap(select);
        idleUntil(() -> "1".equals(badge(main)));
        tap(select);
        idleUntil(() -> !progressShowing());
        // The second tap on the same unbound button still leaves one hold.
        assertEquals("1", badge(main));
    }

    @Test
    public void aSeatRefreshOfflineHidesTheSeatMapButtonWithTheSeats() throws Exception {
        MainActivity main = home();
        fillForm(main, "Hà Nội", "Vinh", false);
        ListView seats = searchAndOpenFirstTrain(main, false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) wayShown(main).getView().findViewById(R.id.srl_list_seat);
        // Fetches the refresh listener from SwipeRefreshLayout's private mListener and calls it
        // directly, as a pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        idleUntil(() -> seats.getVisibility() == View.GONE);
        // Offline, the seat map button is hidden together with the seats.
        assertEquals(View.GONE, wayShown(main).getView().findViewById(R.id.rl_show_seat_map).getVisibility());
    }

    @Test
    public void theResultScreenOpenedWithoutASearchStaysEmptyAndBackLeavesIt() throws Exception {
        MainActivity main = home();
        // Opens the results screen with no search behind it.
        main.showFragment(R.id.content_frame, TrainWayTabFragment.class, BuyTicketFragment.class, true, null);
        idleUntil(() -> main.getTopFragment() instanceof TrainWayTabFragment);
        main.onBackPressed();
        // Back returns to a visible search form.
        idleUntil(() -> main.getTopFragment() instanceof BuyTicketFragment && main.getTopFragment().isVisible());
    }

    @Test
    public void theDayStripDisablesDaysBeforeTheEarliestAndBackLeavesSeatsThenResults() throws Exception {
        MainActivity main = home();
        fillForm(main, "Vinh", "Hà Nội", false);
        searchAndOpenFirstTrain(main, false);
        // Child 0 of the sliding tab layout holds one view per day.
        LinearLayout strip = (LinearLayout) ((SlidingTabLayoutDays) wayShown(main).getView().findViewById(R.id.stl_train_way)).getChildAt(0);
        assertEquals(15, strip.getChildCount());
        // The first of the 15 days comes before the earliest date and is disabled; the last is
        // enabled.
        assertFalse(strip.getChildAt(0).isEnabled());
        assertTrue(strip.getChildAt(14).isEnabled());

        main.onBackPressed();
        // The first back leaves the seats: the tab indexes empty, the child back stack drains and
        // the train list remains.
        idleUntil(() -> AppState.INSTANCE.tabIndexes.isEmpty() && wayShown(main).getChildFragmentManager().getBackStackEntryCount() == 0);
        assertNotNull(trainList(main));
        main.onBackPressed();
        idleUntil(() -> main.getTopFragment() instanceof BuyTicketFragment && main.getTopFragment().isVisible());
    }

    @Test
    public void theSeatMapShowsThePictureOfTheWagonType() throws Exception {
        MainActivity main = home();
        fillForm(main, "Hà Nội", "Vinh", false);
        searchAndOpenFirstTrain(main, false);
        wayShown(main).getView().findViewById(R.id.bt_seat_map).performClick();
        // The seat map opens on its own screen.
        idleUntil(() -> AppTestSupport.isShown(main, ReviewMapSeatFragment.class));
        assertEquals(View.VISIBLE, view(main, R.id.review_toa_map).getVisibility());
        // A background on the map view means the wagon type's picture was set.
        assertNotNull(view(main, R.id.review_toa_map).getBackground());
        main.onBackPressed();
        // Back returns to the visible results screen.
        idleUntil(() -> main.getTopFragment() instanceof TrainWayTabFragment && main.getTopFragment().isVisible());
    }

    @Test
    public void backFromARoundTripsSeatsLeadsHome() throws Exception {
        MainActivity main = home();
        holdRoundTrip(main);
        main.onBackPressed();
        // Idling lets the first back's transaction finish before the second back is handled.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        idleUntil(() -> main.getTopFragment() instanceof BuyTicketFragment && main.getTopFragment().isVisible());
    }
}
