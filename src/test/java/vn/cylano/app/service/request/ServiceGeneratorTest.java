/*
 * Robolectric tests that send requests through ServiceGenerator and check what reaches the caller.
 * setUp builds a plain Activity for each test; each request gets a new generator on it, and its
 * ResponseCallback fills a Reply that the test awaits.
 */
package vn.cylano.app.service.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.AppTestSupport.Reply;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.response.LoginDataResponse;

/** The app's requests, made through ServiceGenerator, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest extends AppTestSupport {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A generator for each request, as the screens make them. */
    private ServiceGenerator service() {
        return new ServiceGenerator(activity);
    }

    @Test
    public void wrongPasswordReachesTheListenerAsTheServersMessage() throws Exception {
        Reply<LoginDataResponse> outcome = new Reply<>();
        service().login("0912345678", "saimatkhau", new ResponseCallback<>(outcome));
        // The expected text is the error_description the account server returns, with status 400,
        // when the password does not match.
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng.", outcome.await().error.get());
    }
}
