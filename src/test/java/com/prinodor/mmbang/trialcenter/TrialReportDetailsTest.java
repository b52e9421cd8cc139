package com.prinodor.mmbang.trialcenter;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A trial report's page: the share picture in its title bar opens the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class TrialReportDetailsTest {

    @Test
    public void tappingTheSharePictureOpensTheShareSheet() throws Exception {
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"_id\":3,\"user_id\":9,"
                + "\"comment\":\"Gentle\",\"created\":\"2026-11-20 10:00\",\"modified\":\"2026-11-20 10:00\","
                + "\"product\":{\"name\":\"Organic baby lotion\"},\"share\":{\"title\":\"Lotion\",\"url\":\"http://a.example\"}}}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTrialReportDetails.class).putExtra("report_id", 3);
            ActivityTrialReportDetails details = Robolectric.buildActivity(ActivityTrialReportDetails.class, intent).setup().get();
            View content = details.findViewById(R.id.trival_report_content);
            LocalServer.waitFor(Duration.ZERO, () -> content.getVisibility() == View.VISIBLE);

            // The picture setRightButtonBackground(ic_share_red) shows is the title bar's right text.
            View share = ReflectionHelpers.getField(ReflectionHelpers.getField(details, "navViews"), "rightText");
            share.performClick();
            assertTrue(server.asked.toString(), ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
