/*
 * Shared JUnit base and static helpers for driving MainActivity under Robolectric. Before each
 * test the app's static state is reset, StandIns is started and the app's default preferences are
 * pointed at it; it is stopped afterwards. The helpers build in layers: startMain, then login,
 * then home. view and clickThrough act on the fragment on top, and nearly every wait goes through
 * idleUntil. Reply lets a test call the app's request methods directly and wait for their
 * callback.
 */
package vn.cylano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

import standin.StandIns;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.fragments.BuyTicketFragment;
import vn.cylano.app.fragments.TrainWayFragment;
import vn.cylano.app.fragments.TrainWayTabFragment;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.BookingPerson;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.SaveBookingSender;
import vn.cylano.app.service.request.sender.SeatByWagon;
import vn.cylano.app.service.request.sender.TicketCartSender;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.service.response.SaveBookingResponse;
import vn.cylano.app.service.response.SeatByWagonResponse;
import vn.cylano.app.service.response.TrainSearchingResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;

/**
 * Base of the tests that run the app against the stand-in servers, with the helpers they share.
 * The app keeps process-wide state in statics, which outlive Robolectric's fresh application of
 * each test, so each test starts by binding them to the new application.
 */
public abstract class AppTestSupport {
    protected StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        // resetApp comes first, so the cached singletons refer to this test's application before
        // anything else uses them.
        resetApp();
        standIns = StandIns.start();
        standIns.pointAppAt(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stopStandIns() {
        // JUnit runs this after a failing test as well, so each test's StandIns are stopped before
        // the next test starts.
        standIns.stop();
    }

    public static void resetApp() throws Exception {
        // These statics would otherwise still hold objects built for the previous test's
        // application.
        clearStatic(PreferenceHelper.class, "instance");
        clearStatic(AppUtils.class, "progressDialog");
        // The database is released and then initialized again on this test's application.
        DatabaseManager.release();
        DatabaseManager.initialize(RuntimeEnvironment.getApplication());
        AppState.INSTANCE.reset();
        // These are cleared explicitly after reset, so no fragment class or tab index from an
        // earlier test remains.
        AppState.INSTANCE.fragmentClasses.clear();
        AppState.INSTANCE.tabIndexes.clear();
        MainActivity.needLogin = false;
        AppUtils.setDefaultTimeZone();
    }

    /**
     * Reflection reaches private fields, and a null target works only for static fields. A wrong
     * name throws NoSuchFieldException.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the main screen as the tutorial does, and lets it settle. */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work that setup posted, so the first screen is attached when this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in from the login screen of a new main screen and waits for the screen that follows. */
    public static MainActivity login(String username, String password, Class<?> next) throws Exception {
        MainActivity main = startMain();
        ((EditText) view(main, R.id.edt_username)).setText(username);
        ((EditText) view(main, R.id.edt_password)).setText(password);
        clickThrough(main, R.id.btn_login, next);
        return main;
    }

    /** Logs in and waits until the home screen has the catalogue. */
    public static MainActivity home() throws Exception {
        MainActivity main = login("0912345678", "matkhau1", BuyTicketFragment.class);
        // Waits until the local database holds exactly seven stations and the home fragment is
        // shown; any other station count makes this time out.
        idleUntil(() -> new StationService().getAll().size() == 7 && AppTestSupport.isShown(main, BuyTicketFragment.class));
        return main;
    }

    /**
     * Fills the home screen's form: stations typed, the first seat group ticked, the earliest day
     * picked, and for a round trip the return on that day too.
     */
    public static void fillForm(MainActivity main, String from, String to, boolean roundTrip) throws Exception {
        ((EditText) view(main, R.id.et_dest_station)).setText(from);
        ((EditText) view(main, R.id.et_start_station)).setText(to);
        // The seat-type field is driven by touch, so it is tapped; the dialog it opens is then the
        // latest one Robolectric has recorded.
        tap(view(main, R.id.et_seat_type));
        AlertDialog seatTypes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView groups = seatTypes.getListView();
        // Clicking row 0 with a view from the adapter ticks the first group before the positive
        // button confirms it.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        seatTypes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(view(main, R.id.et_start_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the field to show text makes sure the picker's result has reached it before
        // the form goes on.
        idleUntil(() -> ((TextView) view(main, R.id.et_start_date)).length() > 0);
        if (roundTrip) {
            view(main, R.id.tv_round_way).performClick();
            tap(view(main, R.id.et_back_date));
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> ((TextView) view(main, R.id.et_back_date)).length() > 0);
        }
    }

    public static TrainWayFragment wayShown(MainActivity main) {
        // The screen on top must be the results fragment, or the cast throws. The way shown is the
        // way pager's current page, for example page 1 for the return of a round trip.
        TrainWayTabFragment results = (TrainWayTabFragment) main.getCurrentFragment();
        return results.getFragmentAt(results.wayPager.getCurrentItem());
    }

    /** The train list of the day shown. */
    public static ListView trainList(MainActivity main) {
        ViewPager days = (ViewPager) wayShown(main).getView().findViewById(R.id.lvp_train_way);
        // Reads the day pager inside the way page, then the train list inside the view of the
        // current day's fragment.
        return (ListView) ((FragmentPagerAdapter) days.getAdapter()).getItem(days.getCurrentItem()).getView().findViewById(R.id.lv_train_list);
    }

    /** Opens the first train of the way shown, after searching first when asked. */
    public static ListView searchAndOpenFirstTrain(MainActivity main, boolean searched) throws Exception {
        if (!searched) {
            clickThrough(main, R.id.bt_search, TrainWayTabFragment.class);
        }
        // Results arrive through the looper, so the list is looked up again on every check instead
        // of being held.
        idleUntil(() -> trainList(main).getCount() > 0);
        ListView trains = trainList(main);
        // A fresh row view for position 0 is taken from the adapter and its card is clicked, so
        // the list does not need to be laid out.
        trains.getAdapter().getView(0, null, trains).findViewById(R.id.cv_train_item).performClick();
        idleUntil(() -> wayShown(main).getView().findViewById(R.id.lv_list_seat) != null
                && ((ListView) wayShown(main).getView().findViewById(R.id.lv_list_seat)).getCount() > 0);
        // The pages beside it load too, and each answer closes the shared progress dialog: they
        // are let in before a seat is tapped, so none closes the dialog of its hold.
        for (int quiet = 0; quiet < 5; quiet = progressShowing() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return (ListView) wayShown(main).getView().findViewById(R.id.lv_list_seat);
    }

    /** Taps a seat's hold or release button and waits for the answer. */
    public static void tapSeat(ListView seats, int position) throws Exception {
        tap(seats.getAdapter().getView(position, null, seats).findViewById(R.id.bt_seat_select));
        // The progress dialog closing is taken as the sign that the answer arrived; if no dialog
        // is showing, the wait ends at once.
        idleUntil(() -> !progressShowing());
    }

    /** From the home screen, holds the first seat of the first train each way of a round trip. */
    public static void holdRoundTrip(MainActivity main) throws Exception {
        fillForm(main, "Hà Nội", "Vinh", true);
        tapSeat(searchAndOpenFirstTrain(main, false), 0);
        ((TrainWayTabFragment) main.getCurrentFragment()).wayPager.setCurrentItem(1);
        tapSeat(searchAndOpenFirstTrain(main, true), 0);
        // Two cart rows in the local database, one per way, confirm that both holds were stored.
        idleUntil(() -> new TicketCartService().getAll().size() == 2);
    }

    /**
     * Books two seats of the first Hà Nội to Vinh train five days ahead for the signed-in user
     * (0912345678, id number 012345678901) through the app's requests: search, holds, save.
     */
    public static void bookTwoTickets(MainActivity main) throws Exception {
        Calendar day = Calendar.getInstance();
        // Five days ahead keeps the travel date in the future whatever day the test runs.
        day.add(Calendar.DATE, 5);
        Reply<TrainSearchingResponse> search = new Reply<>();
        new ServiceGenerator(main).getTrainSearching(new TrainSearching("HNO", "VIN", day.getTime(), null,
                new ArrayList<>(Arrays.asList("NML")), "", false, "", "", day.getTime()), new ResponseCallback<>(search));
        // The search's booking code is reused by the wagon, hold and save requests. If the search
        // answered with an error, value is null and this line throws NullPointerException.
        String code = search.await().value.get().getBookingCode();
        SearchingTrain train = search.value.get().getListTau().get(0);
        Reply<SeatByWagonResponse> wagon = new Reply<>();
        new ServiceGenerator(main).getSeatByWagon(new SeatByWagon(train.getId(), null, train.getToaXes().get(0).getId(), code),
                new ResponseCallback<>(wagon));
        ArrayList<TicketCartSender> passengers = new ArrayList<>();
        // Takes the first two seats of the first wagon; subList throws if fewer than two come
        // back.
        for (SearchingSeat seat : wagon.await().value.get().getChoChinhs().subList(0, 2)) {
            Reply<HoldTicketResponse> hold = new Reply<>();
            new ServiceGenerator(main).getHoldTicket(new HoldingTicket(train.getDate(), seat.getTicketId(), code, 0, train.getId(),
                    seat.getPhysicalToaId(), seat.getId(), train.getPhysicalTrainId()), new ResponseCallback<>(hold));
            // Each hold is awaited before the next one is sent, so the holds run one after
            // another.
            hold.await();
            TicketCartSender passenger = new TicketCartSender();
            passenger.setTicketCartId(seat.getTicketId());
            passenger.setGaDiKM(Integer.parseInt(train.getStartStaKM()));
            passenger.setGaDenKM(Integer.parseInt(train.getDestinationStaKM()));
            passenger.setGiaVe((int) seat.getTicketPrice());
            // Purchase is set one above the ticket price; for example, 250000 gives 250001.
            passenger.setPurchase((int) seat.getTicketPrice() + 1);
            passenger.setMaPT(1);
            passenger.setHoTen("Nguyễn Văn An");
            passenger.setSoGiayTo("012345678901");
            passengers.add(passenger);
        }
        Reply<SaveBookingResponse> saved = new Reply<>();
        new ServiceGenerator(main).saveBooking(new SaveBookingSender(passengers, new BookingPerson(code, "Nguyễn Văn An",
                "012345678901", "an.nguyen@mail.example", "0912345678", "", "", ""), "2.1.1", "1"), new ResponseCallback<>(saved));
        // A payment id of 0 counts as a refusal, and any other id as a saved booking.
        if (saved.await().value.get().getmPaymentId() == 0) {
            throw new AssertionError("booking refused");
        }
    }

    /** Opens a screen from the drawer's menu and waits until it shows. */
    public static void openFromDrawer(MainActivity main, int item, Class<?> screen) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.lv_category);
        // The row view comes from the adapter, and both position and id are the menu index; the
        // tests use 6 for the settings screen.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        idleUntil(() -> isShown(main, screen));
    }

    /** Taps a laid-out row of a list, as a finger does. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The row is found by child index, so position counts rows laid out on screen, not adapter
        // positions. The touch goes to the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms after the press, well short of the long-press delay, so the list
        // reads it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's tap, for the views that listen to touches rather than clicks. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Point (1, 1) lies near the view's top-left corner in its own coordinates, so it falls
        // inside any view at least two pixels wide.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A view of the screen on top (ids repeat between the drawer and the screens). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(MainActivity main, int id) {
        // It throws if the top fragment has no view yet. The cast to T is unchecked, so a wrong
        // type only fails where the caller uses the result.
        return (T) main.getCurrentFragment().getView().findViewById(id);
    }

    /** Clicks a view of the screen on top and waits until the screen is the one expected. */
    public static void clickThrough(MainActivity main, int id, Class<?> next) throws Exception {
        view(main, id).performClick();
        idleUntil(() -> isShown(main, next));
    }

    public static boolean isShown(MainActivity main, Class<?> screen) {
        // A matching fragment class is not enough on its own; the fragment must also have a view,
        // so callers can read its views straight away.
        return main.getFragmentClass() == screen && main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null;
    }

    public static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so a progress dialog covered by a later dialog counts
        // as not showing.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Collects what ResponseCallback hands to a screen's listener. */
    public static class Reply<T> implements RequestCallbackListener<T> {
        /**
         * Atomic references let await poll values set from the callback; the wait ends when either
         * one is set.
         */
        public final AtomicReference<T> value = new AtomicReference<>();
        public final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void success(T instance, Response response) {
            value.set(instance);
        }

        @Override
        public void error(String errorMessage) {
            error.set(errorMessage);
        }

        public Reply<T> await() throws Exception {
            // Uses the same limit as idleUntil, so a request that never answers fails with its
            // timeout error.
            idleUntil(() -> value.get() != null || error.get() != null);
            return this;
        }
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view also gives null.
        return message == null ? null : message.getText().toString();
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks, and where the screens post
     * delayed work) until the condition holds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of 50 ms looper time, about ten seconds in all, with a real 25
        // ms sleep in each round so that work from other threads can reach the looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checked once more after the last round, so a condition met on the final idle still
        // passes.
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
