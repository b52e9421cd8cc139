/*
 * Checks EventCenter's observer registry keyed by integer event type. dispatch posts delivery to
 * the main looper, so observers hear nothing until the looper is idled, and only observers of that
 * type are called. One unregister undoes registering the same observer twice, and an observer may
 * unregister itself while it is being notified.
 */
package unnamed;

import android.app.Application;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterTest {

    private final EventCenter center = new EventCenter();
    private final List<Object> received = new ArrayList<>();
    /**
     * Records each delivered value so the tests can count deliveries.
     */
    private final Observer observer = (source, data) -> received.add(data);

    @Test
    public void eventsReachOnlyObserversOfTheirTypeAfterTheLooperRuns() {
        center.registerObserver(1441, observer);
        List<Object> other = new ArrayList<>();
        center.registerObserver(7, (source, data) -> other.add(data));

        center.dispatch(1441, "red points");
        // Nothing arrives before the looper runs, so dispatch only queues the delivery.
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("red points", received.get(0));
        // The observer of type 7 is not called for an event of type 1441.
        assertEquals(0, other.size());
    }

    @Test
    public void unregisteredObserversHearNothing() {
        center.registerObserver(1441, observer);
        center.registerObserver(1441, observer);
        center.unregisterObserver(1441, observer);

        center.dispatch(1441, "x");
        shadowOf(Looper.getMainLooper()).idle();

        // Two registrations and one unregister leave no delivery, so the same observer is held at
        // most once or is removed entirely.
        assertEquals(0, received.size());
    }

    @Test
    public void aOneShotObserverThatUnregistersItselfHearsTheEventOnce() {
        // A one-element array lets the lambda refer to itself when unregistering.
        Observer[] oneShot = new Observer[1];
        oneShot[0] = (source, data) -> {
            received.add(data);
            center.unregisterObserver(1441, oneShot[0]);
        };
        center.registerObserver(1441, oneShot[0]);

        center.dispatch(1441, "once");
        // Both events are queued before the looper runs; the first delivery removes the observer,
        // so the second finds no one.
        center.dispatch(1441, "twice");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("once", received.get(0));
    }
}
