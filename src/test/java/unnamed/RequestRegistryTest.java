/*
 * Checks that RequestRegistry keeps one live request per URL key. Registering a second request
 * under a key cancels the one already there and leaves other keys alone, and cancelRequest cancels
 * whichever request the key holds now. Robolectric supplies the Android classes that the Volley
 * requests touch.
 */
package unnamed;

import android.app.Application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestRegistryTest {

    /**
     * Null listeners are enough because these requests are only registered and cancelled, never
     * added to a queue.
     */
    private static Request<String> request(String url) {
        return new StringResponseRequest(url, null, null);
    }

    @Test
    public void aSecondRequestForTheSameUrlCancelsTheFirstOnly() {
        RequestRegistry registry = new RequestRegistry();
        Request<String> first = request("http://127.0.0.1/a");
        Request<String> second = request("http://127.0.0.1/a");
        Request<String> other = request("http://127.0.0.1/b");
        registry.addRequest("http://127.0.0.1/a", first);
        registry.addRequest("http://127.0.0.1/b", other);

        registry.addRequest("http://127.0.0.1/a", second);

        assertTrue(first.isCanceled());
        assertFalse(second.isCanceled());
        assertFalse(other.isCanceled());
        // After the replacement the key names the second request, so this cancel reaches it and
        // not the already cancelled first one.
        registry.cancelRequest("http://127.0.0.1/a");
        assertTrue(second.isCanceled());
    }
}
