/*
 * Drives the trial report page and the user's report list under Robolectric, against local servers
 * that answer the page's requests, and checks navigation through the intents that the shadows
 * record. Each test builds ActivityTrialReportDetails with a report_id extra and waits for the
 * loaded content to appear. It then clicks a view and either inspects the dialog or intent that
 * follows, or builds the next activity from that captured intent. The edit test also hands the
 * form's result code back to the details page with receiveResult, and the page must then show the
 * changed words.
 */
package com.prinodor.mmbang.trialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A trial report's page: the share picture in its title bar opens the share sheet; 查看我的全部报告 lists the user's reports
 * under their title, each row opening its page; the edit icon of one's own report changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialReportDetailsTest {

    @Test
    public void tappingTheSharePictureOpensTheShareSheet() throws Exception {
        // Every request gets this one reply, a report with a product and a share object holding a
        // title and URL, so the page has what the share test needs.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"_id\":3,\"user_id\":9,"
                + "\"comment\":\"Gentle\",\"created\":\"2026-11-20 10:00\",\"modified\":\"2026-11-20 10:00\","
                + "\"product\":{\"name\":\"Organic baby lotion\"},\"share\":{\"title\":\"Lotion\",\"url\":\"http://a.example\"}}}")) {
            // The report to show travels only as the int extra report_id.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTrialReportDetails.class).putExtra("report_id", 3);
            ActivityTrialReportDetails details = Robolectric.buildActivity(ActivityTrialReportDetails.class, intent).setup().get();
            View content = details.findViewById(R.id.trival_report_content);
            // Clicking before the report content is visible would act on a page whose data has not
            // arrived.
            LocalServer.waitFor(Duration.ZERO, () -> content.getVisibility() == View.VISIBLE);

            // The picture setRightButtonBackground(ic_share_red) shows is the title bar's right text.
            View share = ReflectionHelpers.getField(ReflectionHelpers.getField(details, "navViews"), "rightText");
            // The assertion message is the server's request log, so a failure shows what the page
            // actually asked for.
            share.performClick();
            assertTrue(server.asked.toString(), ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void herReportEditedFromItsPageShowsTheNewWords() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // The edit icon of her report opens its form with her words; changed and sent, the page shows them.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTrialReportDetails.class).putExtra("report_id", 2);
            ActivityTrialReportDetails details = Robolectric.buildActivity(ActivityTrialReportDetails.class, intent).setup().get();
            // The edit icon is read by reflection from the activity's navViews field, as the share
            // picture is in the test above.
            View edit = ReflectionHelpers.getField(ReflectionHelpers.getField(details, "navViews"), "rightIcon");
            // Waiting on both keeps the click from landing before the report and its icon are on
            // screen.
            assertTrue(LocalServer.waitFor(() -> details.findViewById(R.id.trival_report_content).isShown() && edit.isShown()));
            edit.performClick();
            // The page starts the form for a result, and the recorded IntentForResult is kept so
            // the same intent can deliver that result back at the end.
            ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
            // The form is built from the captured intent, so it gets exactly the extras the
            // details page put in.
            ActivityTrialReport form = Robolectric.buildActivity(ActivityTrialReport.class, open.intent).setup().get();
            TextView words = form.findViewById(R.id.trial_report_advice_edit);
            // The form fills its field after setup, so the old words are awaited before they are
            // replaced; otherwise setText could be overwritten by the late load.
            assertTrue(LocalServer.waitFor(() -> "泡沫细腻".contentEquals(words.getText())));
            words.setText("泡沫细腻，冲洗也干净");
            form.findViewById(R.id.trial_report_send_btn).performClick();
            // Sending finishes the form, and only then is its result code final enough to read
            // from its shadow.
            assertTrue(LocalServer.waitFor(form::isFinishing));
            // Only the result code goes back, with null data, and the page must refresh from that
            // alone.
            shadowOf(details).receiveResult(open.intent, shadowOf(form).getResultCode(), null);
            TextView shown = details.findViewById(R.id.trival_comment);
            assertTrue(LocalServer.waitFor(() -> "泡沫细腻，冲洗也干净".contentEquals(shown.getText())));
        }
    }

    @Test
    public void myReportsListTheUsersReportsUnderTheirTitle() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTrialReportDetails.class).putExtra("report_id", 2);
            ActivityTrialReportDetails details = Robolectric.buildActivity(ActivityTrialReportDetails.class, intent).setup().get();
            View all = details.findViewById(R.id.trial_to_all_reports_btn);
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> all.isShown()));
            all.performClick();
            // getNextStartedActivity returns the intent the click started, without launching
            // anything, so the list activity is built by hand next.
            Intent next = shadowOf(details).getNextStartedActivity();
            assertEquals(ActivityTrialMyReportList.class.getName(), next.getComponent().getClassName());

            // Built from the captured intent, the list gets whatever extras the details page set.
            ActivityTrialMyReportList mine = Robolectric.buildActivity(ActivityTrialMyReportList.class, next).setup().get();
            View shown = mine.getWindow().getDecorView();
            // The list loads after setup, so the report's words are waited for; the failure
            // message is the screen's collected texts, and the title needs no wait once the list
            // has shown.
            assertTrue(LocalServer.texts(shown), LocalServer.waitFor(() -> LocalServer.texts(shown).contains("[泡沫细腻]")));
            assertTrue(LocalServer.texts(shown), LocalServer.texts(shown).contains("[我的全部试用报告]"));
        }
    }

    @Test
    public void herOnlyReportOpensFromHerReportsList() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // 我的全部试用报告, as 查看我的全部报告 opens it: the row of her one report opens its page.
            ActivityTrialMyReportList mine = Robolectric.buildActivity(ActivityTrialMyReportList.class,
                    new Intent(RuntimeEnvironment.getApplication(), ActivityTrialMyReportList.class)).setup().get();
            // The rows live in this ListView, which may carry header views above them.
            ListView list = mine.findViewById(R.id.listView);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[泡沫细腻]")));
            // Position getHeaderViewsCount() is the first data row past any headers; the clicked
            // view is null and the id is 0, so the list's own row data must decide what opens.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Intent opened = shadowOf(mine).getNextStartedActivity();
            assertEquals(ActivityTrialReportDetails.class.getName(), opened.getComponent().getClassName());
            // The row opens the same report 2 that the other tests load, passed again as
            // report_id.
            assertEquals(2, opened.getIntExtra("report_id", 0));
        }
    }
}
