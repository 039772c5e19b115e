/*
 * Robolectric tests that open the ticket screens of MainActivity from drawer entries 1, 2 and 3
 * and check what they list and show. Each test starts with home() and, where it needs data, runs
 * bookTwoTickets (which the assertions expect to leave two tickets under one booking) or writes
 * local records directly before it opens a screen. The helpers wait for views with idleUntil, read
 * QR images back with zxing, and read or change the app's local stores (TicketService,
 * StationService). Native graphics mode is on so that the drawn QR bitmaps hold real pixels for
 * the decoder to read.
 */
package vn.cylano.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cylano.app.AppTestSupport.bookTwoTickets;
import static vn.cylano.app.AppTestSupport.home;
import static vn.cylano.app.AppTestSupport.idleUntil;
import static vn.cylano.app.AppTestSupport.openFromDrawer;
import static vn.cylano.app.AppTestSupport.tapRow;
import static vn.cylano.app.AppTestSupport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.PendingTicketService;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.models.service.TicketService;
import vn.cylano.app.util.PreferenceHelper;

/** My tickets, my bookings and unpaid bookings, from the drawer, after a booking on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketJobsTest extends AppTestSupport {

    /** A list of the screen on top, once it shows rows (a screen shown again builds new views). */
    private static RecyclerView list(MainActivity main, int id) throws Exception {
        // The list is looked up again on every poll and again on return, so the caller gets the
        // view of the fragment now on top. It waits for at least one child, so an empty list can't
        // be checked this way; the empty states are checked through their own layouts instead.
        idleUntil(() -> ((RecyclerView) main.getTopFragment().getView().findViewById(id)).getChildCount() > 0);
        return (RecyclerView) main.getTopFragment().getView().findViewById(id);
    }

    /** The text of the QR code a ticket card shows, once drawn. */
    private static String qrText(View card) throws Exception {
        ImageView image = (ImageView) card.findViewById(R.id.img_qr_code);
        // Until the card sets its image, the drawable may be missing or of another kind, and the
        // BitmapDrawable cast below would fail.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels copies the ARGB pixels row by row with a stride of the bitmap's width, which
        // is the layout RGBLuminanceSource expects; decode throws when it finds no QR code, and
        // that fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Scans every stored ticket for the id shown on a card; it throws an AssertionError rather
     * than returning null, so a missing ticket fails with its id in the message.
     */
    private static Ticket storedTicket(String id) throws Exception {
        for (Object stored : new TicketService().getAll()) {
            Ticket ticket = (Ticket) stored;
            if (ticket.getTicketId().equals(id)) {
                return ticket;
            }
        }
        throw new AssertionError("ticket " + id + " not stored");
    }

    /** Drops a station from the local catalogue, as a catalogue update without it does. */
    private static void dropStation(String code) throws Exception {
        // Every local station with that code is deleted, not only the first.
        StationService stations = new StationService();
        stations.deleteAll(stations.getStationsByCode(code));
    }

    private static String destinationShown(MainActivity main) {
        return ((TextView) main.getCurrentFragment().getView().findViewById(R.id.tv_name_destination_station)).getText().toString();
    }

    @Test
    public void unpaidBookingsOfferToBuyWhenEmptyThenListTheBookingWithItsPayCode() throws Exception {
        MainActivity main = home();
        openFromDrawer(main, 1, UnpaidTicketFragment.class);
        // With nothing booked yet, the screen shows its empty layout and no list.
        idleUntil(() -> view(main, R.id.layout_non_ticket_unpaid).getVisibility() == View.VISIBLE);
        // Its book button opens the search, and Back comes back to the list.
        view(main, R.id.btn_booking_ticket).performClick();
        idleUntil(() -> main.getTopFragment() instanceof BuyTicketFragment && main.getTopFragment().isVisible());
        main.onBackPressed();
        idleUntil(() -> main.getTopFragment() instanceof UnpaidTicketFragment && main.getTopFragment().isVisible());
        // Back pops the search screen rather than closing the activity.
        assertFalse(main.isFinishing());

        bookTwoTickets(main);
        // The unpaid screen is opened from another drawer entry first, so that it is reached
        // afresh after the booking.
        openFromDrawer(main, 0, BuyTicketFragment.class);
        openFromDrawer(main, 1, UnpaidTicketFragment.class);
        View row = list(main, R.id.my_recycler_view).getChildAt(0);
        // 700001 is the first payment id the booking server hands out (nextPaymentId starts
        // there), and 2 is the number of tickets in that booking.
        assertEquals("700001", ((TextView) row.findViewById(R.id.txt_code_payment)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_number_ticket)).getText().toString());

        // The row's links open the places to pay at, the second one after Back too.
        row.findViewById(R.id.rll_post_office).performClick();
        idleUntil(() -> AppTestSupport.isShown(main, PostOfficeListFragment.class));
        main.onBackPressed();
        idleUntil(() -> main.getTopFragment() instanceof UnpaidTicketFragment);
        // The row is looked up again because the views from before the post-office screen are not
        // the ones shown after Back.
        list(main, R.id.my_recycler_view).getChildAt(0).findViewById(R.id.rll_bank).performClick();
        idleUntil(() -> AppTestSupport.isShown(main, BankListFragment.class));
    }

    @Test
    public void offlineTheStoredUnpaidBookingsListEvenWhenOneHasNoExpiry() throws Exception {
        MainActivity main = home();
        // Two bookings are written straight into the local store; the second has no expiry text,
        // which the list must still accept.
        new PendingTicketService().createListEntity(Arrays.asList(
                new PendingTicket("B1", "1", "2030-01-02T03:00:00Z", "700001", "2030-01-03T03:00:00"),
                new PendingTicket("B2", "2", "2030-01-02T04:00:00Z", "700002", "")));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so the screen can only list the stored
        // bookings; the count must be 2, both of them.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openFromDrawer(main, 1, UnpaidTicketFragment.class);
        assertEquals(2, list(main, R.id.my_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void myBookingsGroupTheTwoTicketsWhoseCardsCarryTheirQrText() throws Exception {
        MainActivity main = home();
        bookTwoTickets(main);
        openFromDrawer(main, 3, MyBookingTicketFragment.class);
        RecyclerView groups = list(main, R.id.my_recycler_view);
        // Both tickets come from one booking, so they form a single group whose number shows 2.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("2", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());

        tapRow(groups, 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketDetailFragment2.class));
        RecyclerView tickets = list(main, R.id.list_group_detail);
        assertEquals(2, tickets.getAdapter().getItemCount());
        tapRow(tickets, 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketDetailFragment.class));

        View card = main.getCurrentFragment().getView();
        String id = ((TextView) card.findViewById(R.id.tv_id_ticket)).getText().toString();
        // The stored QR text and the text decoded from the card's image must match exactly.
        assertEquals(storedTicket(id).getQrCode(), qrText(card));
    }

    @Test
    public void myTicketsListTheIdNumbersTicketsAsGoingAndOpenTheirCard() throws Exception {
        MainActivity main = home();
        bookTwoTickets(main);
        openFromDrawer(main, 2, MyTicketFragment.class);
        RecyclerView going = list(main, R.id.my_recycler_view);
        // Both booked tickets list as going on drawer entry 2.
        assertEquals(2, going.getAdapter().getItemCount());

        tapRow(going, 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketCardFragment.class));
        View card = main.getCurrentFragment().getView();
        assertEquals("Người lớn", ((TextView) card.findViewById(R.id.tv_ticket_type)).getText().toString());
        // The booking server builds a ticket's QR text as fields joined by "|", starting with
        // "VE", the ticket id and the booking code.
        assertTrue(qrText(card).startsWith("VE|"));
    }

    @Test
    public void aBookedTicketsCardWhoseStationLeftTheCatalogueShowsTheStationCode() throws Exception {
        MainActivity main = home();
        bookTwoTickets(main);
        openFromDrawer(main, 3, MyBookingTicketFragment.class);
        tapRow(list(main, R.id.my_recycler_view), 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketDetailFragment2.class));
        RecyclerView tickets = list(main, R.id.list_group_detail);
        // The station is dropped after the list is loaded but before the card opens, so the card
        // is built without the station and must fall back to its code.
        dropStation("VIN");
        tapRow(tickets, 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketDetailFragment.class));
        assertEquals("VIN", destinationShown(main));
    }

    @Test
    public void myTicketsCardWhoseStationLeftTheCatalogueShowsTheStationCode() throws Exception {
        MainActivity main = home();
        bookTwoTickets(main);
        openFromDrawer(main, 2, MyTicketFragment.class);
        RecyclerView going = list(main, R.id.my_recycler_view);
        // As above: the list was loaded while the station was still there, and the card is built
        // after it is gone.
        dropStation("VIN");
        tapRow(going, 0);
        idleUntil(() -> AppTestSupport.isShown(main, TicketCardFragment.class));
        assertEquals("VIN", destinationShown(main));
    }

    @Test
    public void withoutAnIdNumberMyTicketsShowTheWarning() throws Exception {
        MainActivity main = home();
        // The ID number is emptied before the screen opens, so it shows its warning layout instead
        // of tickets.
        PreferenceHelper.getInstance().putString("USER_SOCIAL_ID", "");
        openFromDrawer(main, 2, MyTicketFragment.class);
        View screen = main.getCurrentFragment().getView();
        idleUntil(() -> screen.findViewById(R.id.layout_warrning).getVisibility() == View.VISIBLE);
    }
}
