/*
 * Runs the diagnosis path end to end under Robolectric. Proxy.networkDiagnosis starts an intent
 * from a plain activity; the test checks the intent's target, then launches MaaDiagnoseActivity
 * with that same intent. The report text is read from the WebView's last loadDataWithBaseURL call.
 */
package com.albetor.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings' network diagnosis: Proxy opens MaaDiagnoseActivity, whose page shows the report. */
@RunWith(RobolectricTestRunner.class)
public class MaaDiagnoseActivityTest {

    @Test
    public void theDiagnosisScreenShowsTheNetworkReport() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Proxy.networkDiagnosis(settings);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MaaDiagnoseActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MaaDiagnoseActivity> screen = Robolectric.buildActivity(MaaDiagnoseActivity.class, next).setup();
        // 100 is the id used here to find MaaDiagnoseActivity's WebView.
        WebView page = (WebView) screen.get().findViewById(100);
        String shown = "";
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all, give
        // the report time to arrive. The loop stops as soon as localhost appears.
        for (int i = 0; i < 500 && !shown.contains("localhost"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
            Thread.sleep(20);
        }
        assertTrue(shown, shown.contains("localhost"));
        assertTrue(shown, shown.contains(Version.sdkVersion()));
        // Closing the lifecycle keeps the activity from outliving the test.
        screen.pause().stop().destroy();
    }
}
