/*
 * Starts the three stand-in servers (booking, promotions, accounts) on free loopback ports of
 * this machine and points the app at them through its settings BOOKING_URL, PROMO_URL and
 * ACCOUNT_URL, which ServiceGenerator reads.
 */
package standin;

import android.content.SharedPreferences;

import java.io.IOException;

public class StandIns {
    public final BookingServer booking;
    public final PromoServer promo;
    public final AccountServer account;

    private StandIns() throws IOException {
        booking = new BookingServer();
        promo = new PromoServer();
        account = new AccountServer();
    }

    public static StandIns start() throws IOException {
        StandIns standIns = new StandIns();
        standIns.booking.start();
        standIns.promo.start();
        standIns.account.start();
        return standIns;
    }

    public void pointAppAt(SharedPreferences settings) {
        settings.edit()
                .putString("BOOKING_URL", booking.url())
                .putString("PROMO_URL", promo.url())
                .putString("ACCOUNT_URL", account.url())
                .commit();
    }

    public void stop() {
        booking.stop();
        promo.stop();
        account.stop();
    }
}
