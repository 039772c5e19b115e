package vn.cylano.app.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's single Otto bus. Events posted from any thread are delivered on the main thread.
 */
public class MainThreadBus extends Bus {
    private static final MainThreadBus INSTANCE = new MainThreadBus();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
