package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outing profile: the baby's figure, one choice among its three words, is saved as chosen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OSplashTest {

    @Test
    public void theFigureChosenIsSaved() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.startsWith("/o2o/mobile/profile/update")
                ? "{\"success\":true,\"data\":{\"outdoor_id\":9}}"
                : "{\"success\":true,\"data\":{\"server_time\":1700000000,\"baby\":{\"index\":\"0\",\"baby_id\":\"3\","
                        + "\"birthday\":\"20220105\",\"name\":\"Bao\",\"gender\":2,\"figure\":2,\"characters\":[1]}}}")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityO2OSplash splash = Robolectric.buildActivity(ActivityO2OSplash.class,
                    new Intent(app, ActivityO2OSplash.class)).setup().get();
            CompoundButton standard = (CompoundButton) splash.findViewById(R.id.page2_radio2);
            assertTrue(LocalServer.waitFor(standard::isChecked));

            // The figure page, then its third word.
            splash.findViewById(R.id.page2_ll1).performClick();
            CompoundButton chubby = (CompoundButton) splash.findViewById(R.id.page2_radio3);
            assertEquals("偏胖", chubby.getText().toString());
            chubby.performClick();
            assertFalse(standard.isChecked());

            splash.findViewById(R.id.page3_image).performClick();
            assertTrue(LocalServer.waitFor(() -> server.wasAsked("profile/update")));
            String update = server.asked.get(server.asked.size() - 1);
            assertTrue(update, update.contains("figure=3"));
            assertTrue(LocalServer.waitFor(splash::isFinishing));
        }
    }
}
