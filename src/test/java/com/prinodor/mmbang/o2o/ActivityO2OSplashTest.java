/*
 * Covers the outing splash, a paged profile form. One test loads a baby profile whose figure is 2,
 * picks the third figure word, submits, and checks that the update request carries figure=3 and
 * that the splash finishes. The other signs in through StandIn and opens the splash through the me
 * menu's 亲子出游 link, once leaving by skip and once by submit, and checks that each way starts
 * ActivityO2OHome. Both wait for the profile answer to be applied before touching the form, since
 * the radio state and page1_image2 only show once it is in.
 */
package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The outing profile: the baby's figure, one choice among its three words, is saved as chosen; reached by the me tab's
 * 亲子出游, it leads on to the outing home.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OSplashTest {

    @Test
    public void theFigureChosenIsSaved() throws Exception {
        // Requests to profile/update get an outdoor_id answer; every other request, the profile
        // load included, gets the baby record with figure 2.
        try (LocalServer server = new LocalServer(request -> request.startsWith("/o2o/mobile/profile/update")
                ? "{\"success\":true,\"data\":{\"outdoor_id\":9}}"
                : "{\"success\":true,\"data\":{\"server_time\":1700000000,\"baby\":{\"index\":\"0\",\"baby_id\":\"3\","
                        + "\"birthday\":\"20220105\",\"name\":\"Bao\",\"gender\":2,\"figure\":2,\"characters\":[1]}}}")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityO2OSplash splash = Robolectric.buildActivity(ActivityO2OSplash.class,
                    new Intent(app, ActivityO2OSplash.class)).setup().get();
            CompoundButton standard = (CompoundButton) splash.findViewById(R.id.page2_radio2);
            // The loaded figure 2 shows as the second radio checked, so this wait is also the sign
            // that the profile answer was applied.
            assertTrue(LocalServer.waitFor(standard::isChecked));

            // The figure page, then its third word.
            splash.findViewById(R.id.page2_ll1).performClick();
            CompoundButton chubby = (CompoundButton) splash.findViewById(R.id.page2_radio3);
            assertEquals("偏胖", chubby.getText().toString());
            // The three figure radios are exclusive: checking the third clears the second that the
            // loaded profile had checked.
            chubby.performClick();
            assertFalse(standard.isChecked());

            splash.findViewById(R.id.page3_image).performClick();
            // The submit is polled for rather than read at once; wasAsked is given the path
            // fragment only.
            assertTrue(LocalServer.waitFor(() -> server.wasAsked("profile/update")));
            // The last recorded request is the update; the third word goes out as figure=3,
            // matching the loaded figure 2 showing as the second word.
            String update = server.asked.get(server.asked.size() - 1);
            assertTrue(update, update.contains("figure=3"));
            // The splash finishes once the update is answered with success.
            assertTrue(LocalServer.waitFor(splash::isFinishing));
        }
    }

    @Test
    public void theMeTabsOutingLinkLeadsToTheOutingHomeBySkipOrSubmit() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // 亲子出游, a row of the me tab's menu as the signed-in user's answer brings it, opened as the row opens it.
            String link = MyApplication.getInstance().getUserInfo().menus.stream().flatMap(List::stream)
                    .filter(row -> "亲子出游".equals(row.title)).findFirst().get().target_url;
            Application app = RuntimeEnvironment.getApplication();
            // A bare Activity serves as the caller; UrlCtrlUtil starts the splash from it and
            // Robolectric records the intent.
            Activity me = Robolectric.buildActivity(Activity.class).setup().get();
            // Each pass opens a fresh splash through the same link and leaves through one of the
            // two buttons, so both exits are checked against the same home.
            for (int id : new int[] {R.id.page1_jump, R.id.page3_image}) { // 跳过, then submit
                UrlCtrlUtil.startActivity(me, link);
                // The recorded intent is replayed to build the splash exactly as the link opened
                // it.
                ActivityO2OSplash splash = Robolectric.buildActivity(ActivityO2OSplash.class, shadowOf(app).getNextStartedActivity()).setup().get();
                // The profile is in once the baby's age shows.
                assertTrue(LocalServer.waitFor(() -> splash.findViewById(R.id.page1_image2).isShown()));
                // The button must be visible before the click, so a click on a hidden view cannot
                // make the pass succeed.
                assertTrue(splash.findViewById(id).isShown());
                splash.findViewById(id).performClick();
                // A one-element array lets the lambda keep the intent it finds; once it is set,
                // later polls short-circuit and do not take another recorded intent.
                Intent[] home = new Intent[1];
                assertTrue(LocalServer.waitFor(() -> home[0] != null || (home[0] = shadowOf(app).getNextStartedActivity()) != null));
                assertEquals(ActivityO2OHome.class.getName(), home[0].getComponent().getClassName());
            }
        }
    }
}
