/*
 * Drives the trial-centre screens under Robolectric against a local responder whose reply is
 * picked by what each request contains, then checks the texts shown and the activities started.
 * Each test builds an activity with an Intent shaped as the app's own caller builds it. It idles
 * the main looper so fragment commits and posted work run, then polls with LocalServer.waitFor
 * until text loaded in the background appears. Servers live in try-with-resources so each closes
 * before the next test. The application shadow's queue of started activities is the shared state,
 * read, peeked or cleared as each check needs.
 */
package com.prinodor.mmbang.trialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.activity.WebViewLinkActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.EventListFragment;
import unnamed.NineClockFragment;
import unnamed.TrialCenterFragment;

/**
 * Product trials: the trial centre's trials, reports, the user's own trials and sale tab, its title's 免费试用/活动 switching
 * both ways; its 活动 tab lists the stand-in's activities; the trial list asks a guest to log in;
 * a product's detail loads with its postage and counts down; a paid trial applied for opens its pay page; a report written on the form is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialCenterTest {

    @Test
    public void trialCenterListSendsAGuestToLoginAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs, and no server is opened, so the redirect and finish() have to come
        // from onCreate alone.
        ActivityTrialcenterList list = Robolectric.buildActivity(ActivityTrialcenterList.class, new Intent()).create().get();

        // getNextStartedActivity removes the first queued start; passing the Intent's toString as
        // the message shows the actual target if the class-name check fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.toString(), next.getComponent().getClassName().contains("Login"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theTrialCentreListsTheTrialsReportsAndMyTrialsAndItsMenuTurnsToTheSale() throws Exception {
        // Replies are chosen by the first match in this chain. The product list gives two
        // products, the second with is_history true, so current and past trials split under a
        // head. The report and my-trial queries get one entry each, paths under
        // /product/nine/lists/ get the sale, and any other request gets success with an empty data
        // object.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":"
                + (request.contains("do=trialcenter_product_list") ? "{\"products\":[{\"_id\":1,\"number\":20,\"applied_num\":345},"
                        + "{\"_id\":2,\"number\":5,\"applied_num\":61,\"is_history\":true}],\"is_more\":false,\"more_url\":\"\"}"
                : request.contains("do=trialcenter_product_reports") ? "{\"reports\":[{\"is_more\":true,\"more_url\":\"\",\"product\":{\"_id\":1,"
                        + "\"star\":4.5,\"name\":\"Organic baby lotion\",\"reports\":[{\"_id\":3,\"comment\":\"Gentle, not greasy\","
                        + "\"user_name\":\"Anna\",\"modified\":\"11-20\",\"avatars\":{}}]}}],\"is_more\":false,\"more_url\":\"\"}"
                : request.contains("do=trialcenter_trial_list") ? "{\"trials\":[{\"product_id\":1,\"audit_status\":1,\"product\":{\"pic\":\"\","
                        + "\"name\":\"Organic baby lotion\",\"apply_end_time\":\"12-20\",\"report_end_time\":\"01-31\",\"report_expired\":false},"
                        + "\"report\":{\"_id\":3}}],\"is_more\":false,\"more_url\":\"\"}"
                : request.startsWith("/product/nine/lists/") ? "{\"is_start\":true,\"interval\":600,\"sales\":[{\"id\":31,"
                        + "\"title\":\"Rice cereal\",\"price\":9.9,\"market_price\":19.9,\"ratio\":0.5,\"cover\":{},\"propertys\":[]}],\"readys\":[]}" : "{}") + "}")
                .alsoAs("baby_url")) {
            Application app = RuntimeEnvironment.getApplication();

            // As the trial application's "other trials" button opens it.
            Intent intent = new Intent(app, ActivityCostEffective.class);
            // Both tab extras are 0 and the flag is set, matching the Intent the caller builds.
            intent.putExtra("tab_index", 0).putExtra("tab", 0).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setup() runs create, start, resume and visible, so the fragment is attached, but its
            // commit still waits on the looper idled next.
            ActivityCostEffective centre = Robolectric.buildActivity(ActivityCostEffective.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(centre.getCurrentFragment() instanceof TrialCenterFragment);
            assertTrue(centre.getCurrentFragment().isVisible());
            // The title's 活动 turns to the events, its 免费试用 back to the trials.
            centre.activityButton.performClick();
            // Each title switch commits a fragment transaction on the main looper; without the
            // idle, getCurrentFragment would still report the previous fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(centre.getCurrentFragment() instanceof EventListFragment);
            centre.freeTrialButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(centre.getCurrentFragment() instanceof TrialCenterFragment);
            // The trials, current then past under their head, and (the list's first row after its own head) the reports.
            View page = centre.getCurrentFragment().getView();
            // "345 人已经申请" is built from the first product's applied_num 345, so its presence shows
            // the list reply has been drawn.
            LocalServer.waitFor(() -> LocalServer.texts(page).contains("345 人已经申请"));
            String trials = LocalServer.texts(page);
            // "免费 20 份" comes from number 20, and the bracketed history head appears only because
            // the second product is marked is_history.
            assertTrue(trials, trials.contains("免费 20 份") && trials.contains("[历史试用产品]"));
            ListView list = (ListView) page.findViewById(R.id.trial_list_view);
            // Position and id are both 1, and the child view passed is the one at that index.
            list.performItemClick(list.getChildAt(1), 1, 1);
            // The bracketed texts show that LocalServer.texts wraps each visible text in square
            // brackets.
            LocalServer.waitFor(() -> LocalServer.texts(page).contains("[Gentle, not greasy]"));
            String reports = LocalServer.texts(page);
            // The star 4.5 shows as "[4.5]", and "查看全部报告" is expected because the report group's
            // is_more is true. server.asked leads the message so a failure lists every request
            // made.
            assertTrue(server.asked + reports, reports.contains("[4.5]") && reports.contains("[Anna]") && reports.contains("[查看全部报告]"));
            // My trials: the signed-in user's approved application, its report written, under its cover.
            page.findViewById(R.id.my_trial).performClick();
            // "查看报告" is expected because the trial reply carries a report object with _id 3.
            LocalServer.waitFor(() -> LocalServer.texts(page).contains("[查看报告]"));
            String mine = LocalServer.texts(page);
            // The deadline text is report_end_time "01-31" behind its label.
            assertTrue(server.asked + mine, mine.contains("[报告截止: 01-31]"));
            // The cover is found through do_report's parent so it is the cover in that same row;
            // with pic empty, a non-zero size shows the layout still gives it room.
            View cover = ((View) page.findViewById(R.id.do_report).getParent()).findViewById(R.id.img_cover);
            assertTrue(cover.getWidth() + "x" + cover.getHeight(), cover.getWidth() > 0 && cover.getHeight() > 0);

            ViewGroup menu = (ViewGroup) centre.findViewById(R.id.tabs_ll);
            // The third entry in tabs_ll must read 抢购.
            assertEquals("抢购", ((TextView) menu.getChildAt(2)).getText().toString());
            // Each of its tabs shows whole on the screen, where a user can tap it.
            Rect shown = new Rect();
            for (int i = 0; i < menu.getChildCount(); i++) {
                View tab = menu.getChildAt(i);
                // getGlobalVisibleRect returns false when nothing of the view shows; requiring the
                // visible rectangle to match the view's full size also rejects a tab that is
                // partly clipped.
                assertTrue(shown + " " + i, tab.getGlobalVisibleRect(shown) && shown.width() == tab.getWidth() && shown.height() == tab.getHeight());
            }
            menu.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping that third tab switches the current fragment, again only after the looper is
            // idled.
            assertTrue(centre.getCurrentFragment() instanceof NineClockFragment);
            assertTrue(centre.getCurrentFragment().isVisible());
            // Today's sale lists its product under its cover.
            View sale = centre.getCurrentFragment().getView();
            // The title comes from the sale reply's single entry, which is_start true puts among
            // the sales rather than the readys.
            LocalServer.waitFor(() -> LocalServer.texts(sale).contains("[Rice cereal]"));
            assertTrue(server.asked + LocalServer.texts(sale), LocalServer.texts(sale).contains("[Rice cereal]"));
        }
    }

    @Test
    public void theActivityTabListsTheDatasActivities() throws Exception {
        // StandIn is given no name or password here.
        try (StandIn server = new StandIn(null, null)) {
            ActivityCostEffective centre = Robolectric.buildActivity(ActivityCostEffective.class, new Intent()).setup().get();
            centre.activityButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = centre.getCurrentFragment().getView();
            // waitFor returns whether the condition came true, so using it as the assertion makes
            // a timeout fail with the page's texts.
            assertTrue(LocalServer.texts(page), LocalServer.waitFor(() -> LocalServer.texts(page).contains("[宝宝辅食 一周食谱]")));
            // The title and its date range must be adjacent entries in the joined texts.
            assertTrue(LocalServer.texts(page), LocalServer.texts(page).contains("[九点抢购 辅食专场] [活动时间: 12-01 - 12-07]"));
        }
    }

    @Test
    public void trialDetailShowsTheProductTheServerDescribesWithItsPostage() throws Exception {
        try (StandIn server = new StandIn(null, null)) {
            Application app = RuntimeEnvironment.getApplication();

            // As the trial list's row opens it: the data's postage trial.
            Intent intent = new Intent(app, ActivityTrialCenterDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Product 2 selects the postage trial in the data StandIn serves.
            intent.putExtra("KEY_PRODUCT_ID", 2);
            ActivityController<ActivityTrialCenterDetail> opened = Robolectric.buildActivity(ActivityTrialCenterDetail.class, intent).setup();
            ActivityTrialCenterDetail detail = opened.get();
            TextView name = (TextView) detail.findViewById(R.id.product_desc_rl_name);
            LocalServer.waitFor(Duration.ZERO, () -> name.getText().length() > 0);

            // The full name must match exactly, including the fullwidth brackets.
            assertEquals("宝宝洗发沐浴露（付邮试用）", name.getText().toString());
            assertEquals("120", ((TextView) detail.findViewById(R.id.txtNums)).getText().toString());
            assertEquals("邮费: \u00a59.9", ((TextView) detail.findViewById(R.id.youfei_text)).getText().toString());

            // The application's countdown ticks a second later: 86400 s left shows as 01 days 00 h 00 min.
            TextView minutes = (TextView) detail.findViewById(R.id.txtTimer3);
            // idleFor advances the looper clock by one second, so the first countdown tick, posted
            // with a delay, runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LocalServer.waitFor(Duration.ZERO, () -> minutes.getText().length() > 0);
            // Each countdown field is padded to two digits.
            assertEquals("01", ((TextView) detail.findViewById(R.id.txtTimer1)).getText().toString());
            assertEquals("00", ((TextView) detail.findViewById(R.id.txtTimer2)).getText().toString());
            assertEquals("00", minutes.getText().toString());
            // The controller is taken through pause, stop and destroy so the activity's lifecycle
            // ends before the server closes.
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void aPaidTrialAppliedForOpensItsPayPageWhichAnswersNotPaid() throws Exception {
        // This StandIn is given a name and password, so the application can be sent as that user.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // The data's postage trial: 付邮试用 confirms her address and sends the application.
            Intent intent = new Intent(app, ActivityTrialCenterDetail.class).putExtra("KEY_PRODUCT_ID", 2);
            ActivityController<ActivityTrialCenterDetail> product = Robolectric.buildActivity(ActivityTrialCenterDetail.class, intent).setup();
            TextView footer = (TextView) product.get().findViewById(R.id.footer_ll_text);
            // The footer reads 付邮试用 while the postage trial has not been applied for.
            assertTrue(LocalServer.waitFor(() -> "付邮试用".contentEquals(footer.getText())));
            product.get().findViewById(R.id.footer_ll).performClick();
            // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity just
            // below still receives the address page's Intent.
            assertTrue(LocalServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            ActivityTrialCenterAdressConfirm confirm = Robolectric.buildActivity(ActivityTrialCenterAdressConfirm.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ((CheckBox) confirm.findViewById(R.id.checkBox)).setChecked(true);
            confirm.findViewById(R.id.btnSubmit).performClick();
            // The submit finishes the form only after the application request returns, so the page
            // is polled rather than checked at once.
            assertTrue(LocalServer.waitFor(confirm::isFinishing));
            // The application sent, its pay page opens.
            assertEquals(WebViewLinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            product.pause().stop().destroy();

            // The product again: 去支付 opens the stand-in's pay page, which answers not paid.
            ActivityController<ActivityTrialCenterDetail> applied = Robolectric.buildActivity(ActivityTrialCenterDetail.class, intent).setup();
            TextView pay = (TextView) applied.get().findViewById(R.id.footer_ll_text);
            assertTrue(LocalServer.waitFor(() -> "去支付".contentEquals(pay.getText())));
            // Clearing the queue keeps starts from the first pass from satisfying the wait below.
            shadowOf(app).clearNextStartedActivities();
            applied.get().findViewById(R.id.footer_ll).performClick();
            assertTrue(LocalServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewLinkActivity.class.getName(), page.getComponent().getClassName());
            // The url extra begins with server.url; cutting that prefix off leaves the path, which
            // server.get answers with the pay page that must contain 未支付.
            assertTrue(server.get(page.getStringExtra("url").substring(server.url.length())).contains("未支付"));
            applied.pause().stop().destroy();
        }
    }

    /**
     * The spec value is itself JSON held in a string, hence the escaped quotes; every request
     * other than the detail gets success false.
     */
    @Test
    public void aShopRowTappedAfterACityWithoutShopsKeepsTheSelectorOpen() throws Exception {
        // A free trial whose spec is a shop, to be picked by city: Beijing's one city, Chaoyang, has no shops.
        try (LocalServer server = new LocalServer(request -> request.contains("do=trialcenter_product_detail")
                ? "{\"success\":true,\"data\":{\"_id\":1,\"name\":\"Organic baby lotion\",\"pic\":\"\",\"number\":20,\"applied_num\":345,"
                        + "\"trial_type\":0,\"is_start\":true,\"is_history\":false,\"remainder\":86400,\"star\":4.5,\"cost\":0,\"postage\":\"0\","
                        + "\"images\":[],\"status\":1,\"spec\":[{\"name\":\"Shop\",\"type\":2,"
                        + "\"value\":\"[{\\\"text\\\":\\\"Beijing\\\",\\\"children\\\":[{\\\"text\\\":\\\"Chaoyang\\\"}]}]\"}]}}"
                : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<ActivityTrialCenterDetail> product = Robolectric.buildActivity(ActivityTrialCenterDetail.class,
                    new Intent(app, ActivityTrialCenterDetail.class).putExtra("KEY_PRODUCT_ID", 1)).setup();
            TextView footer = (TextView) product.get().findViewById(R.id.footer_ll_text);
            // A free trial (trial_type 0) that has started shows 申请试用 in the footer.
            assertTrue(LocalServer.waitFor(() -> "申请试用".contentEquals(footer.getText())));
            product.get().findViewById(R.id.footer_ll).performClick();
            // The footer click shows a popup, and its content view holds the city and shop rows.
            View selector = shadowOf(app).getLatestPopupWindow().getContentView();
            selector.findViewById(R.id.select_city).performClick();
            // Confirming the dialog without changing it takes the only city offered, Chaoyang
            // under Beijing.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.addr_choose_ok).performClick();
            selector.findViewById(R.id.select_signle_shop).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The shop row is tapped for a city with no shops, and the popup must still be showing
            // after the looper runs.
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
            product.pause().stop().destroy();
        }
    }

    @Test
    public void aReportWrittenOnTheFormIsSent() throws Exception {
        // The report_add request returns the form's settings, a minimum length of 5 and 0 to 9
        // images; every other request gets a plain success, which the save uses.
        try (LocalServer server = new LocalServer(request -> request.contains("do=trialcenter_report_add")
                ? "{\"success\":true,\"data\":{\"_id\":77,\"name\":\"Organic baby lotion\",\"trial_type\":0,"
                        + "\"report_input_tips\":\"How was it?\",\"report_length\":5,\"report_images_min\":0,\"report_images_max\":9}}"
                : "{\"success\":true,\"message\":\"ok\",\"data\":{\"share_url\":\"\"}}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTrialReport.class).putExtra("product_id", 77);
            ActivityTrialReport form = Robolectric.buildActivity(ActivityTrialReport.class, intent).setup().get();
            TextView rule = (TextView) form.findViewById(R.id.trial_report_advice_text);
            LocalServer.waitFor(Duration.ZERO, () -> rule.getText().length() > 0);
            // The first recorded request must be the one that loaded the form, carrying the
            // product id from the Intent.
            assertTrue(server.asked.get(0), server.asked.get(0).contains("product_id=77"));

            ((android.widget.RatingBar) form.findViewById(R.id.trial_report_ratingbar)).setRating(4);
            ((TextView) form.findViewById(R.id.trial_report_advice_edit)).setText("Gentle on the skin");
            // The advice text is well over the 5-character minimum and no images are needed, so
            // the form can send.
            form.findViewById(R.id.trial_report_send_btn).performClick();
            LocalServer.waitFor(() -> form.isFinishing());
            // The last recorded request is the save, made before the form finishes; it must carry
            // the text entered.
            String sent = server.asked.get(server.asked.size() - 1);
            assertTrue(sent, sent.contains("trialcenter_report_save"));
            assertTrue(sent, sent.contains("Gentle on the skin"));
        }
    }
}
