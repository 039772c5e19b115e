/*
 * Counts down hold times on confirmation rows, like the cart timer but without a re-choice button.
 * track stores each row's layout and end time under a key. The ticker Runnable, posted by the
 * constructor and re-posting itself every second until stop, redraws every stored row: the whole
 * seconds left with the clock icon on white, or, once the time has passed, the full-time text, the
 * time-out icon and the time-out background. Keys go into and out of both maps together, so every
 * stored key has its layout.
 */
package vn.cylano.app.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import vn.cylano.app.R;

public class ConfirmHoldTimer {

    private Context context;
    private Handler handler;

    private Map<String, Long> holdEndTimes;
    private Map<String, LinearLayout> layoutsByKey;

    private ArrayList<String> pendingKeys;
    private final Runnable ticker = new Runnable() {
        public void run() {

            if (holdEndTimes == null || layoutsByKey == null) return;

            for (String key : holdEndTimes.keySet()) {
                long endTime = holdEndTimes.get(key);
                LinearLayout layout = layoutsByKey.get(key);
                TextView holdTime = (TextView) layout.findViewById(R.id.tv_ticket_cart_confirm_hold_time);
                TextView textBuy = (TextView) layout.findViewById(R.id.tv_ticket_cart_confirm_customer_name);
                ImageView clock = (ImageView)layout.findViewById(R.id.tv_ticket_cart_confirm_time);
                long remainingTime = endTime - System.currentTimeMillis();
                // Integer division truncates: 59 900 ms left shows as 59 seconds, and anything
                // under 1000 ms shows 0 while still counted as live.
                long second = remainingTime / 1000;
                if (remainingTime > 0) {
                    holdTime.setText(context.getString(R.string.hold_time, second));
                    // Copies the customer-name text's colour, so a row that showed the time-out
                    // colour earlier returns to normal.
                    holdTime.setTextColor(textBuy.getCurrentTextColor());

                    clock.setBackgroundResource(R.drawable.ic_time_icon_2);
                    layout.setBackgroundResource(android.R.color.white);
                } else{
                    holdTime.setText(context.getString(R.string.full_time));
                    holdTime.setTextColor(ContextCompat.getColor(context, R.color.ticket_cart_buyer_info));

                    clock.setBackgroundResource(R.drawable.ic_time_out_icon);
                    layout.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
                }

            }

            // Reschedules itself every 1000 ms for as long as the handler's looper runs, until
            // stop().
            handler.postDelayed(this, 1000);
        }
    };

    public ConfirmHoldTimer(Context context) {
        this.context = context;
        this.holdEndTimes = new HashMap<>();
        this.layoutsByKey = new HashMap<>();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, normally the UI thread.
        this.handler = new Handler();
        this.pendingKeys = new ArrayList<>();
        // Ticking starts at construction; while nothing is tracked, each tick only reschedules
        // itself.
        handler.post(ticker);
    }

    /**
     * Removes the pending tick, for the screen that shows the rows to call when it closes.
     */
    public void stop() {
        handler.removeCallbacks(ticker);
    }

    /**
     * A key already past its end time is drawn as expired at once and removed from both maps.
     * Otherwise its end time and layout are stored, replacing any earlier entry for that key, and
     * drawn on the next tick. Because the check is strict, an end time equal to now is stored and
     * then shown as expired.
     */
    public void track(String key, Date endTime, LinearLayout layout) {
        if (!pendingKeys.contains(key)) {
            pendingKeys.add(key);
        }
        TextView holdTime = (TextView) layout.findViewById(R.id.tv_ticket_cart_confirm_hold_time);
        ImageView clock = (ImageView)layout.findViewById(R.id.tv_ticket_cart_confirm_time);
        if (endTime.getTime() < (new Date()).getTime()) {
            holdTime.setText(context.getString(R.string.full_time));
            holdTime.setTextColor(ContextCompat.getColor(context,R.color.ticket_cart_buyer_info));
            clock.setBackgroundResource(R.drawable.ic_time_out_icon);
            layout.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
            holdEndTimes.remove(key);
            layoutsByKey.remove(key);
        }else {
            holdEndTimes.put(key, endTime.getTime());
            layoutsByKey.put(key, layout);
        }

    }
}
