/*
 * Checks that a bind-phone screen started from a web activity posts its CallbackJsEvent to the
 * default EventBus just once, on its final destroy, and not when it is recreated. Page collects
 * posted events, and the test counts them before and after teardown.
 */
package com.prinodor.mmbang.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.vo.CallbackJsEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bind screen opened by a web page (activate_account): the page hears its result once, as the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBindPhoneTest {

    /**
     * Records every CallbackJsEvent posted to a bus it is registered on, in arrival order.
     */
    public static class Page {
        final List<CallbackJsEvent> heard = new ArrayList<CallbackJsEvent>();

        @Subscribe
        public void onEvent(CallbackJsEvent event) {
            heard.add(event);
        }
    }

    @Test
    public void aRotationBeforeBindingPostsNoResultToThePage() throws Exception {
        Page page = new Page();
        // Registered before the screen starts so no post is missed, and unregistered in finally so
        // a failed assertion leaves nothing on the shared default bus.
        EventBus.getDefault().register(page);
        try (LocalServer server = new LocalServer(request -> "{}")) {
            // As the JS bridge's activateAccount opens it.
            Activity web = Robolectric.buildActivity(Activity.class).setup().get();
            CallbackJsEvent event = new CallbackJsEvent();
            event.action_id = "a1";
            ActivityBindPhone.start(web, false, true, "activate_account", event, -1, "activate_account");
            // Builds the bind screen from the Intent that start handed to the web activity.
            ActivityController<ActivityBindPhone> bind = Robolectric.buildActivity(ActivityBindPhone.class,
                    shadowOf(web).getNextStartedActivity()).setup();

            // Recreating simulates a rotation, so the old instance is torn down without a result.
            bind.recreate();
            assertEquals(0, page.heard.size());
            // A real teardown should post exactly one event.
            bind.pause().stop().destroy();
            assertEquals(1, page.heard.size());
        } finally {
            EventBus.getDefault().unregister(page);
        }
    }
}
