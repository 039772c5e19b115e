/*
 * Forwards ActivityResult events from the app's main-thread Otto bus to this fragment's
 * onActivityResult. The listener is registered in onStart and unregistered in onStop, so results
 * only arrive while the fragment is started.
 */
package vn.cylano.app.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;

import vn.cylano.app.events.ActivityResult;
import vn.cylano.app.events.MainThreadBus;

/**
 * Our base fragment.
 */
public class BusFragment extends Fragment {
    /**
     * Listener for handling events from the bus.
     */
    private Object busListener = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            // Every started BusFragment receives each posted result; matching the requestCode is
            // left to onActivityResult.
            BusFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        MainThreadBus.getInstance().register(busListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainThreadBus.getInstance().unregister(busListener);
    }
}
