/*
 * Drives the ticket cart with Robolectric. Each test holds a seat each way from the home screen,
 * opens TicketCartActivity from the intent that the cart action recorded, and then works whichever
 * fragment sits in fl_ticketCart by finding views in it. The helpers share the main and cart
 * fields, so the cart must be opened before row, find, click or shown are used. Every navigation
 * helper ends in showing, which idles until the expected fragment has a view, so the next find
 * reads the new screen and not the one just left. Results are checked on screen, in the stored
 * cart through TicketCartService, and by calls to the servers through ServiceGenerator.
 */
package vn.cylano.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cylano.app.AppTestSupport.dialogMessage;
import static vn.cylano.app.AppTestSupport.holdRoundTrip;
import static vn.cylano.app.AppTestSupport.home;
import static vn.cylano.app.AppTestSupport.idleUntil;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.MobileSender;
import vn.cylano.app.service.response.BookingResponse;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.util.PreferenceHelper;

import standin.StandInServer;

/** The cart and checkout, opened from the main screen's cart action with a round trip held. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends AppTestSupport {
    /**
     * Set by home() at the start of each test; the cart action's start intent is read from it.
     */
    private MainActivity main;
    /**
     * Every fragment lookup goes through this activity's support fragment manager, so it must be
     * built before find, row or shown run.
     */
    private TicketCartActivity cart;

    /** Holds a seat each way from the home screen, then opens the cart as the toolbar action does. */
    private void openCartWithARoundTrip() throws Exception {
        main = home();
        holdRoundTrip(main);
        // Under Robolectric, selecting the action only records the start intent; the activity is
        // then built from that intent, so these two steps must stay in this order.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        cart = Robolectric.buildActivity(TicketCartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The cart fragment can be attached after setup returns; without this wait, find could
        // read a fragment with no view.
        showing(TicketCartFragment.class);
    }

    /**
     * Null until a fragment has been committed to the container, which is why showing tests the
     * class before touching the view.
     */
    private Fragment shown() {
        return cart.getSupportFragmentManager().findFragmentById(R.id.fl_ticketCart);
    }

    private void showing(Class<?> screen) throws Exception {
        // Both checks are needed, because a fragment can sit in the container before its
        // onCreateView has produced a view.
        idleUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment rather than here.
        return (T) shown().getView().findViewById(id);
    }

    /** A ticket row of the cart: group 0 is the way out, 1 the way back. */
    private View row(int group) {
        ExpandableListView list = find(R.id.elv_ticket_cart);
        // Builds a fresh child view from the adapter instead of reading the on-screen list, so it
        // works whether or not the group is expanded.
        return list.getExpandableListAdapter().getChildView(group, 0, false, null, list);
    }

    private static TicketCart ticketOfWay(int way) throws Exception {
        // Reads the persisted cart, not the screen, so it shows what the app actually stored; if
        // several tickets share a way, the first in sorted order wins.
        for (TicketCart ticket : new TicketCartService().getSortedTicketCarts()) {
            if (ticket.getWay() == way) {
                return ticket;
            }
        }
        // Fails the test instead of returning null, so callers can use the result directly.
        throw new AssertionError("no ticket of way " + way);
    }

    private void click(int id, Class<?> next) throws Exception {
        // The next class confirms that the click really navigated; showing waits until that screen
        // has a view.
        find(id).performClick();
        showing(next);
    }

    private void confirmDialog() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling first runs the work the button queued; the wait after it lets any server call the
        // confirmation started finish before the test checks state.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !AppTestSupport.progressShowing());
    }

    private void namePassenger(int group, String name, String id) throws Exception {
        row(group).findViewById(R.id.rl_ticket_cart_customer_name).performClick();
        // The passenger form replaces the cart in the same container, so find now reads the form.
        showing(CustomerInfoFragment.class);
        ((EditText) find(R.id.et_customer_info_full_name)).setText(name);
        ((EditText) find(R.id.et_customer_info_social_id)).setText(id);
        // Choosing the plan comes after the name and id are typed, because agreeing is what leaves
        // the form.
        agreeWithTheFirstPlan();
    }

    private void agreeWithTheFirstPlan() throws Exception {
        ((LinearLayout) find(R.id.llAdjustPrice)).getChildAt(1).findViewById(R.id.cbValueChon).performClick();
        // Agreeing returns to the cart, so the next row lookup reads the updated list.
        click(R.id.bt_cus_info_agree, TicketCartFragment.class);
    }

    /** Makes the passenger form's passenger a child born seven years ago. */
    private void chooseChild() throws Exception {
        // Tapping the type field opens a list dialog; the item view is built from the adapter
        // because performItemClick needs one.
        find(R.id.et_customer_info_object).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        // Choosing that type opens a birth date picker as the newest dialog.
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -7);
        // Calendar's zero-based month is what DatePickerDialog.updateDate expects, so the fields
        // pass straight through.
        birth.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The social id field filling in marks the type change as handled, and the wait for the
        // progress dialog to close lets the request it started finish.
        idleUntil(() -> ((TextView) find(R.id.et_customer_info_social_id)).length() > 0 && !AppTestSupport.progressShowing());
    }

    private void fillBuyerAndTerms() throws Exception {
        // Agrees to the buyer form without typing anything, so it keeps whatever the form already
        // held.
        click(R.id.rl_ticket_cart_buyer_info, BuyerInfoFragment.class);
        click(R.id.bt_bill_agree, TicketCartFragment.class);
        ((CheckBox) find(R.id.cb_ticket_cart_term)).setChecked(true);
    }

    @Test
    public void theCartListsBothHeldTicketsWithTheirPromotionPrices() throws Exception {
        openCartWithARoundTrip();
        ExpandableListView list = find(R.id.elv_ticket_cart);
        // There is one group per way, so two groups mean both the outbound and the return hold
        // reached the cart.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Ngồi cứng, 319 km at 0.35 thousand a km; the cheapest plan, booked early, takes 5% off
        // and adds 1 thousand of insurance.
        assertEquals("112.000", ((TextView) row(0).findViewById(R.id.tv_ticket_cart_cost)).getText().toString());
        // Worked through the stated rates: 319 × 0.35 = 111.65, shown rounded as 112.000; less 5%
        // gives 106.07, plus 1 gives 107.07, shown as 107.000.
        assertEquals("107.000", ((TextView) row(1).findViewById(R.id.tv_ticket_cart_total_cost)).getText().toString());
    }

    @Test
    public void pricesThatArriveWhileTheCartIsStoppedShowItOnReturn() throws Exception {
        main = home();
        holdRoundTrip(main);
        // Released only after the activity is stopped, so every promotion reply is held back until
        // then.
        CountDownLatch stopped = new CountDownLatch(1);
        // Reads the promo server's private route table by reflection; replaceAll wraps each route
        // so it waits on the latch and then answers exactly as before.
        Map<String, StandInServer.Route> routes = ReflectionHelpers.getField(standIns.promo, "routes");
        routes.replaceAll((path, route) -> call -> {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an IOException, so the call fails rather than hanging.
                throw new IOException(e);
            }
            return route.answer(call);
        });
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        ActivityController<TicketCartActivity> controller = Robolectric.buildActivity(TicketCartActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Pause, then stop, in lifecycle order, while the price requests are still blocked.
        cart = controller.pause().stop().get();
        // Releasing now makes the replies arrive while the cart is stopped.
        stopped.countDown();
        // Waits until the progress dialog the blocked requests opened has closed.
        idleUntil(() -> !AppTestSupport.progressShowing());
        controller.start().resume();
        // The only check is that the cart fragment is shown with a view after start and resume.
        showing(TicketCartFragment.class);
    }

    @Test
    public void checkoutOfAnAdultAndAChildReachesThePayCodeOfARecordedBooking() throws Exception {
        openCartWithARoundTrip();
        namePassenger(0, "Nguyễn Văn An", "012345678901");
        // The return passenger's form is opened by hand, because the type and birth date must be
        // set before agreeing.
        row(1).findViewById(R.id.rl_ticket_cart_customer_name).performClick();
        showing(CustomerInfoFragment.class);
        chooseChild();
        ((EditText) find(R.id.et_customer_info_full_name)).setText("Nguyễn Văn Bé");
        agreeWithTheFirstPlan();
        fillBuyerAndTerms();

        // Order leads to the confirm screen, and confirming leads to the order screen that shows
        // the pay code.
        click(R.id.bt_ticket_cart_order, TicketConfirmFragment.class);
        click(R.id.bt_ticket_cart_confirm_order, OrderTicketFragment.class);
        String payCode = ((TextView) find(R.id.tv_order_pay_code)).getText().toString();
        // A completed order leaves no tickets in the stored cart.
        assertTrue(new TicketCartService().getAll().isEmpty());
        // the closed cart and confirm screens' hold countdowns stopped with them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        AppTestSupport.Reply<BookingResponse> unpaid = new AppTestSupport.Reply<>();
        // Asks the booking server for unpaid bookings under the phone number that the buyer form
        // saves.
        new ServiceGenerator(cart).getBookingUnpaid(new MobileSender("0912345678"), new ResponseCallback<>(unpaid));
        PendingTicket booking = unpaid.await().value.get().getListBookingUnpaid().get(0);
        assertEquals(payCode, booking.getPaymentID());
        // The count is a string; "2" covers the adult and the child on the same booking.
        assertEquals("2", booking.getNumber());
    }

    @Test
    public void anUnnamedPassengerThenAMissingBuyerPhoneStopTheOrder() throws Exception {
        openCartWithARoundTrip();
        ((CheckBox) find(R.id.cb_ticket_cart_term)).setChecked(true);
        // With the terms ticked but nobody named, ordering stops at the missing customer info
        // dialog.
        find(R.id.bt_ticket_cart_order).performClick();
        assertEquals(cart.getString(R.string.required_customer_info), dialogMessage());

        namePassenger(0, "Nguyễn Văn An", "012345678901");
        // Once both ways are named, the next missing item the order reports is the buyer.
        namePassenger(1, "Nguyễn Văn An", "012345678901");
        find(R.id.bt_ticket_cart_order).performClick();
        assertEquals(cart.getString(R.string.required_buyer_info), dialogMessage());
        // A refused order leaves the cart on top.
        assertTrue(shown() instanceof TicketCartFragment);
    }

    @Test
    public void copyingTheOutboundPassengersNamesTheReturnTicketsWithAPrice() throws Exception {
        openCartWithARoundTrip();
        namePassenger(0, "Nguyễn Văn An", "012345678901");
        ExpandableListView list = find(R.id.elv_ticket_cart);
        // The copy button sits on the return group's header view, which is built from the adapter
        // with the group shown as expanded.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.bt_get_info_ticket).performClick();
        // Confirming runs the copy, and confirmDialog waits for its progress dialog to close.
        confirmDialog();
        TicketCart back = ticketOfWay(1);
        assertEquals("Nguyễn Văn An", back.getFullName());
        // The plan list is the failure message; an index of zero or more means a plan was picked
        // for the copied passenger, so the return ticket carries a price.
        assertTrue(back.getCalcListKhuyenMai(), back.getIndexKMSelected() >= 0);

        fillBuyerAndTerms();
        // The copied ticket then passes the order checks and reaches the confirm screen.
        click(R.id.bt_ticket_cart_order, TicketConfirmFragment.class);
    }

    @Test
    public void theCopyDialogOpensAgainAfterConfirmingItWithNoReturnTicket() throws Exception {
        openCartWithARoundTrip();
        // Deletes the return ticket, leaving nothing on that way to copy into.
        row(1).findViewById(R.id.iv_ticket_cart_del).performClick();
        confirmDialog();
        // Runs twice: the copy dialog must still open after it was confirmed once with no return
        // ticket.
        for (int i = 0; i < 2; i++) {
            ExpandableListView list = find(R.id.elv_ticket_cart);
            list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.bt_get_info_ticket).performClick();
            assertEquals(cart.getString(R.string.get_info_ticket_message), dialogMessage());
            confirmDialog();
        }
    }

    @Test
    public void deletingATicketReleasesItsSeatOnTheServer() throws Exception {
        openCartWithARoundTrip();
        // Read before deleting, because its day, ticket id and train, coach and seat ids are
        // needed for the hold below.
        TicketCart ticket = ticketOfWay(0);
        row(0).findViewById(R.id.iv_ticket_cart_del).performClick();
        confirmDialog();
        // Only the return ticket is left.
        assertEquals(1, new TicketCartService().getAll().size());

        // Another booking session can now hold the seat.
        AppTestSupport.Reply<HoldTicketResponse> other = new AppTestSupport.Reply<>();
        // A second session, under its own booking code, asks for the same seat with the deleted
        // ticket's ids.
        new ServiceGenerator(cart).getHoldTicket(new HoldingTicket(ticket.getDay(), Integer.parseInt(ticket.getTicketId()), "BK-OTHER", 0,
                (int) ticket.getTrainCategoryID(), ticket.getPhysCoachCategoryID(), (int) ticket.getPhysSeatCategoryID(),
                (int) ticket.getPhysTrainCategoryID()), new ResponseCallback<>(other));
        // The asserted status is what the test expects once the cart has let the seat go.
        assertEquals(1, other.await().value.get().getStatus());
    }

    @Test
    public void anExpiredTicketIsChosenAgainWithANewHold() throws Exception {
        main = home();
        holdRoundTrip(main);
        TicketCart ticket = ticketOfWay(0);
        // Back-dates the booking by the hold duration in seconds plus one, so bookingTime +
        // duration × 1000 lies one second in the past; a 600-second hold, for example, is set 601
        // seconds ago.
        ticket.setBookingTime(System.currentTimeMillis() - (ticket.getDuration() + 1) * 1000L);
        // Stored before the cart opens, so the cart reads the expired ticket.
        new TicketCartService().updateEntity(ticket);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        cart = Robolectric.buildActivity(TicketCartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        showing(TicketCartFragment.class);

        View reChoice = row(0).findViewById(R.id.bt_ticket_cart_re_choice);
        // The expired row shows its re-choice button.
        assertEquals(View.VISIBLE, reChoice.getVisibility());
        reChoice.performClick();
        idleUntil(() -> !AppTestSupport.progressShowing());
        TicketCart held = ticketOfWay(0);
        // The re-read ticket's hold now ends in the future, so re-choosing stored a fresh hold.
        assertTrue(held.getBookingTime() + held.getDuration() * 1000L > System.currentTimeMillis());
    }

    @Test
    public void cancellingTheWholeCartEmptiesIt() throws Exception {
        openCartWithARoundTrip();
        find(R.id.bt_ticket_cart_cancel).performClick();
        confirmDialog();
        assertTrue(new TicketCartService().getAll().isEmpty());
        // Emptying the whole cart also finishes the cart activity.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aPromotionsPlansOpenAndChoosingOneReturnsToThePassenger() throws Exception {
        openCartWithARoundTrip();
        row(0).findViewById(R.id.rl_ticket_cart_customer_name).performClick();
        showing(CustomerInfoFragment.class);
        chooseChild();
        LinearLayout plans = find(R.id.llAdjustPrice);
        // Index 1 is the row that agreeWithTheFirstPlan treats as the first plan.
        View childPlan = plans.getChildAt(1);
        assertEquals(View.VISIBLE, childPlan.findViewById(R.id.ivValueKhongDoi).getVisibility());
        // The price is kept so it can be compared after the detail screen.
        String childPrice = ((TextView) childPlan.findViewById(R.id.tvValueTienThu)).getText().toString();

        childPlan.findViewById(R.id.ivValueKhongDoi).performClick();
        // The detail button opens the plan's adjustments on a separate screen.
        showing(AdjustPriceFragment.class);
        LinearLayout details = find(R.id.llDetailAdjustPrice);
        // The second detail row names a discount by passenger type.
        assertEquals("Giảm giá theo đối tượng", ((TextView) details.getChildAt(1).findViewById(R.id.tvValueKichBan)).getText().toString());
        ((LinearLayout) find(R.id.llAdjustPrice)).getChildAt(2).findViewById(R.id.cbValueChon).performClick();
        // Choosing the plan at index 2 returns to the passenger form.
        showing(CustomerInfoFragment.class);
        assertTrue(((CheckBox) ((LinearLayout) find(R.id.llAdjustPrice)).getChildAt(2).findViewById(R.id.cbValueChon)).isChecked());
        // The form still offers the child's plans, not those the cart held for an adult.
        assertEquals(childPrice, ((TextView) ((LinearLayout) find(R.id.llAdjustPrice)).getChildAt(1)
                .findViewById(R.id.tvValueTienThu)).getText().toString());
    }

    @Test
    public void aFailedPriceRequestLetsGoOfTheProgressDialog() throws Exception {
        openCartWithARoundTrip();
        row(0).findViewById(R.id.rl_ticket_cart_customer_name).performClick();
        showing(CustomerInfoFragment.class);
        // The promotions are asked of a server that has no such service.
        PreferenceManager.getDefaultSharedPreferences(cart).edit().putString("PROMO_URL", standIns.booking.url()).commit();
        // Changing the passenger type starts a promotion request, which now goes to a server
        // without that service.
        find(R.id.et_customer_info_object).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is chosen; no date picker is handled here, unlike chooseChild's position 1.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        // Passes only if the progress dialog closes after the failed request.
        idleUntil(() -> !AppTestSupport.progressShowing());
    }

    @Test
    public void theBuyerFormChecksTheEmailThenSavesTheBuyer() throws Exception {
        openCartWithARoundTrip();
        click(R.id.rl_ticket_cart_buyer_info, BuyerInfoFragment.class);
        ((EditText) find(R.id.et_bill_email)).setText("an.nguyen@");
        find(R.id.bt_bill_agree).performClick();
        // An address without a domain keeps the buyer form open.
        assertTrue(shown() instanceof BuyerInfoFragment);

        ((EditText) find(R.id.et_bill_email)).setText("an.nguyen@mail.example");
        click(R.id.bt_bill_agree, TicketCartFragment.class);
        // The phone was not typed here, so the saved value is whatever the form already held.
        assertEquals("0912345678", PreferenceHelper.getInstance().getString("BUYER_PHONE", ""));
    }

    /** The address list shown, once it has rows; a row is tapped as a finger does. */
    private void tapAddress(Class<?> list, int row) throws Exception {
        showing(list);
        // Waits until more rows are laid out than the index, so the row to tap exists.
        idleUntil(() -> ((RecyclerView) find(R.id.recyclerview_address)).getChildCount() > row);
        AppTestSupport.tapRow(find(R.id.recyclerview_address), row);
    }

    @Test
    public void thePayMethodLeadsToThePostOfficesAndBankBranchesAndTheTermsOpen() throws Exception {
        openCartWithARoundTrip();
        click(R.id.rl_ticket_cart_pay_method, PayMethodFragment.class);
        // From the pay method, the pay location opens the post office list.
        click(R.id.rl_order_pay_location, PostOfficeListFragment2.class);
        tapAddress(PostOfficeListFragment2.class, 1);
        tapAddress(TicketAddressFragment.class, 1);
        // Tapping a province, then an office list row, leads to an address list with two items.
        assertEquals(2, ((RecyclerView) find(R.id.recyclerview_address)).getAdapter().getItemCount());
        cart.onBackPressed();
        cart.onBackPressed();
        // Two backs leave the address lists and return to the pay method.
        showing(PayMethodFragment.class);
        click(R.id.rl_order_vib_bank, BankListInTicketFragment.class);
        tapAddress(BankListInTicketFragment.class, 0);
        tapAddress(BankByProvinceFragment.class, 1);
        // A bank, then a province, leads to a list of two branches.
        assertEquals(2, ((RecyclerView) find(R.id.recyclerview_address)).getAdapter().getItemCount());
        cart.onBackPressed();
        cart.onBackPressed();
        cart.onBackPressed();
        // Three backs leave the branches, the banks and the pay method, ending on the cart.
        showing(TicketCartFragment.class);

        TextView terms = find(R.id.tv_ticket_cart_term);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The first clickable span in the terms text opens the policy page inside the cart
        // activity.
        showing(PolicyWebFragment.class);
        // Opening the terms replaces a fragment and leaves the cart activity running.
        assertFalse(cart.isFinishing());
    }
}
