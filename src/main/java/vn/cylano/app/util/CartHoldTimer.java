/*
 * Counts down seat-hold times on cart rows. track records each row's layout and hold end time
 * under a key. A ticker Runnable, posted once by the constructor and then re-posting itself every
 * second, redraws every tracked row: a live hold shows the whole seconds left with the clock icon
 * on a white background, and an expired one shows the full-time text, the time-out icon, a
 * time-out background and a visible re-choice button. Both maps are always written and removed
 * together, so every tracked key has a layout. The ticking continues until stop is called.
 */
package vn.cylano.app.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import vn.cylano.app.R;

public class CartHoldTimer {

    private Context context;
    private Handler handler;

    private Map<String, Long> holdEndTimes;
    private Map<String, LinearLayout> layoutsByKey;

    private ArrayList<String> pendingKeys;
    /**
     * Runs on the thread whose Looper the handler was created on, which is what lets it change
     * views.
     */
    private final Runnable ticker = new Runnable() {
        public void run() {

            if (holdEndTimes == null || layoutsByKey == null) return;

            for (String key : holdEndTimes.keySet()) {
                long endTime = holdEndTimes.get(key);
                LinearLayout layout = layoutsByKey.get(key);
                TextView holdTime = (TextView) layout.findViewById(R.id.tv_ticket_cart_hold_time);
                TextView numSeat = (TextView) layout.findViewById(R.id.tv_ticket_cart_num_seat);
                Button reChoice = (Button)layout.findViewById(R.id.bt_ticket_cart_re_choice);
                ImageView icTime  = (ImageView)layout.findViewById(R.id.iv_ticket_cart_hold_time);
                long remainingTime = endTime - System.currentTimeMillis();
                // Integer division truncates: 59 900 ms left shows as 59 seconds, and anything
                // under 1000 ms shows 0 while still counted as live.
                long second = remainingTime / 1000;
                if (remainingTime > 0) {
                    reChoice.setVisibility(View.INVISIBLE);
                    // Takes the seat-count text's colour, so a row that showed the time-out colour
                    // earlier gets the normal colour back.
                    holdTime.setTextColor(numSeat.getCurrentTextColor());

                    icTime.setBackgroundResource(R.drawable.ic_time_icon);
                    layout.setBackgroundResource(android.R.color.white);
                    holdTime.setText(context.getString(R.string.hold_time, second));
                } else{
                    holdTime.setText(R.string.full_time);
                    holdTime.setTextColor(ContextCompat.getColor(context,R.color.ticket_cart_buyer_info));
                    icTime.setBackgroundResource(R.drawable.ic_time_out_icon);
                    reChoice.setVisibility(View.VISIBLE);
                    layout.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
                }

            }

            // Reschedules itself every 1000 ms on the handler's looper until stop().
            handler.postDelayed(this, 1000);
        }
    };

    public CartHoldTimer(Context context) {
        this.context = context;
        this.holdEndTimes = new HashMap<>();
        this.layoutsByKey = new HashMap<>();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, normally the UI thread.
        this.handler = new Handler();
        this.pendingKeys = new ArrayList<>();
        // Ticking starts at construction, before any row is tracked; with empty maps each tick
        // just reschedules itself.
        handler.post(ticker);
    }

    /**
     * Removes the pending tick, for the screen that shows the rows to call when it closes.
     */
    public void stop() {
        handler.removeCallbacks(ticker);
    }

    /**
     * A key already past its end time is drawn as expired at once and dropped from both maps.
     * Otherwise the row is stored, replacing any earlier end time or layout under the same key,
     * and the next tick draws it. An end time equal to now is stored, because the check here is
     * strict, and the next tick shows it as expired.
     */
    public void track(String key, Date endTime, LinearLayout layout) {
        if (!pendingKeys.contains(key)) {
            pendingKeys.add(key);
        }
        TextView holdTime = (TextView) layout.findViewById(R.id.tv_ticket_cart_hold_time);
        Button reChoice = (Button)layout.findViewById(R.id.bt_ticket_cart_re_choice);
        ImageView icTime = (ImageView)layout.findViewById(R.id.iv_ticket_cart_hold_time);
        if (endTime.getTime() < (new Date()).getTime()) {
            holdTime.setText(context.getString(R.string.full_time));

            holdTime.setTextColor(ContextCompat.getColor(context,R.color.ticket_cart_buyer_info));
            icTime.setBackgroundResource(R.drawable.ic_time_out_icon);
            reChoice.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
            holdEndTimes.remove(key);
            layoutsByKey.remove(key);
        }else {
            holdEndTimes.put(key, endTime.getTime());
            layoutsByKey.put(key, layout);
        }

    }
}
