/*
 * Drives the pregnancy weight screens through Robolectric against a LocalServer that answers each
 * request from the replies map, keyed by path. open() starts BodyWeightInputActivity the way
 * launchWithWeek does, by building it from the intent the caller started, then idles the main
 * looper. The first two tests check that an entered weight and height are sent once, or refused
 * when out of range. The weight-page test seeds the index and week answers and posts the ruler's
 * save event. The last two run inside a StandIn: one saves weights on the ruler before reading the
 * chart and comparison rings, the other writes and flowers a week's comment. The server is created
 * before and closed after each test, so asked holds only that test's requests.
 */
package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.vo.BodyWeightVo;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pregnancy weight input, opened as BodyWeightManageActivity does, sends an entered weight; the weight page asks its own paths and draws the weights saved on the ruler. */
@RunWith(RobolectricTestRunner.class)
public class BodyWeightInputActivityTest {

    /**
     * Created fresh in startServer for each test; its asked list records each request's text,
     * which the tests match by path and query.
     */
    private LocalServer server;
    /** Answers by path; any other path gets {"success":true,"data":{}}. */
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        // The key is the request's text up to its first '?' or space, so "/weight/index?week=20"
        // looks up "/weight/index"; any path not put in replies gets the empty success answer.
        server = new LocalServer(request -> replies.getOrDefault(request.split("[? ]", 2)[0], "{\"success\":true,\"data\":{}}"));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Builds a plain caller activity, lets launchWithWeek start the input screen for week 20, and
     * builds that screen from the recorded intent, so its extras are exactly those the launcher
     * writes.
     */
    private BodyWeightInputActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BodyWeightInputActivity.launchWithWeek(caller, 20);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BodyWeightInputActivity activity = Robolectric.buildActivity(BodyWeightInputActivity.class, intent).setup().get();
        // Idles the main looper so work posted during setup has run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void enteredWeightAndHeightAreSentThenTheAdviceIsShown() throws Exception {
        BodyWeightInputActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_weight)).setText("55.5");
        ((EditText) activity.findViewById(R.id.et_height)).setText("165");
        activity.findViewById(R.id.bt_get_advice).performClick();
        // Waits for the fragment tagged tag_get_advice; the wait's result is not asserted, because
        // the checks below cover it.
        LocalServer.waitFor(Duration.ZERO, () -> activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice") != null);

        // Exactly one request: the update carrying the weight and height as entered, 55.5 and 165.
        assertEquals(server.asked.toString(), 1, server.asked.size());
        assertTrue(server.asked.toString(), server.asked.get(0).contains("/weight/pre_pregnancy_update"));
        assertTrue(server.asked.toString(), server.asked.get(0).contains("weight=55.5"));
        assertTrue(server.asked.toString(), server.asked.get(0).contains("height=165"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice"));
    }

    @Test
    public void aWeightOutOfRangeIsNotSent() throws Exception {
        BodyWeightInputActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_weight)).setText("200");
        ((EditText) activity.findViewById(R.id.et_height)).setText("165");
        activity.findViewById(R.id.bt_get_advice).performClick();
        // Idling and a short sleep give any request or toast time to happen, so an empty asked
        // list means no request was made, not merely none made yet.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        assertTrue(server.asked.toString(), server.asked.isEmpty());
        assertEquals("体重超过输入范围啦！", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice"));
    }

    @Test
    public void theWeightPageAsksTheWeightIndexThenTheRecordedWeekWhichItShows() throws Exception {
        // A week template whose has_recorded and weight are filled per answer; the single quotes
        // are replaced by double quotes afterwards to make valid JSON.
        String week = "{'week':20,'has_recorded':%s,'weight':%s,'day':'20261214'}";
        // The index lists week 20 as unrecorded with weight 0, and a pre-pregnancy weight of 55.5
        // kg.
        replies.put("/weight/index", ("{'success':true,'data':{'today':'20261214','week':20,'pre_pregnancy':{'has_recorded':true,'weight':55.5,'height':165},"
                + "'pregnancy':[" + String.format(week, false, 0) + "],'chart':[]}}").replace('\'', '"'));
        // The week answer records 56.5 kg for week 20.
        replies.put("/weight/week", ("{'success':true,'data':{'pregnancy':" + String.format(week, true, 56.5) + "}}").replace('\'', '"'));
        Activity advice = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the page as the advice screen does, with pre-pregnancy weight 55.5, height 165 and
        // week 20.
        BodyWeightManageActivity.openPage(advice, 55.5f, 165, 20);
        BodyWeightManageActivity page = Robolectric.buildActivity(BodyWeightManageActivity.class, shadowOf(advice).getNextStartedActivity()).setup().get();
        // Waiting for the index request before posting the event keeps the order fixed: index
        // first, then week.
        waitForRequests(1);
        // the ruler page posts this once a day's weight is saved
        BodyWeightEvent saved = new BodyWeightEvent();
        saved.action = BodyWeightEvent.ACTION_UPDATE_WEEK;
        saved.updatedDay = new BodyWeightVo.DayInfo();
        saved.updatedDay.week = 20;
        // Posting on the default EventBus reaches the page, which then asks for week 20, as the
        // next assertion shows.
        EventBus.getDefault().post(saved);
        waitForRequests(2);

        assertTrue(server.asked.toString(), server.asked.get(0).contains("/weight/index"));
        assertTrue(server.asked.toString(), server.asked.get(1).contains("/weight/week") && server.asked.get(1).contains("week=20"));
        // the week's answer takes the place of the week of the same number
        AdapterView<?> weeks = (AdapterView<?>) page.findViewById(R.id.gallery_week);
        LocalServer.waitFor(() -> LocalServer.texts(weeks.getAdapter().getView(0, null, weeks)).contains("[56.5]"));
        // 已增重1.0kg is 56.5 minus the pre-pregnancy 55.5.
        assertEquals(" [孕20周] [56.5] [已增重1.0kg] [更新本周体重]", LocalServer.texts(weeks.getAdapter().getView(0, null, weeks)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChartShowsTheLineOfTheWeightsSavedOnTheRuler() throws Exception {
        try (StandIn stand = new StandIn("小雨妈妈", "secret1")) {
            // her current baby (the server's answer names it), due in 140 days
            UserInfoVO me = MyApplication.getInstance().getUserInfo();
            // day(140) gives the birthday as yyyyMMdd text for a day 140 days ahead.
            me.babies.get(0).birthday = day(140);
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            float[] weights = {55.2f, 55.8f, 56.3f};
            for (int i = 0; i < weights.length; i++) {
                // Each pass saves one weight on the ruler, with today's date as the last argument:
                // 55.2 from fourteen days ago, 55.8 from seven days ago and 56.3 from today.
                BodyWeightRulerActivity.start(caller, day(7 * i - 14), weights[i], day(0));
                BodyWeightRulerActivity ruler = Robolectric.buildActivity(BodyWeightRulerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
                ruler.findViewById(R.id.bt_save).performClick();
                // Waits until saving finishes the ruler, so each weight is stored before the next
                // ruler opens.
                LocalServer.waitFor(ruler::isFinishing);
            }
            // Opened with weight, height and week all zero, unlike the advice path in the test
            // above.
            BodyWeightManageActivity.openPage(caller, 0f, 0, 0);
            BodyWeightManageActivity page = Robolectric.buildActivity(BodyWeightManageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            LocalServer.waitFor(() -> page.findViewById(R.id.chartView).getVisibility() == View.VISIBLE);
            View chart = (View) page.findViewById(R.id.chartScroll).getParent(); // the axis and the chart's scroll view
            draw(chart); // the first frame, after which the page scrolls the chart to today
            // A second of main-looper time lets the scroll to today run before the frame that is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bitmap shown = draw(chart);

            // Reads every pixel of the second frame; a single pixel of either line colour is
            // enough to pass.
            int[] pixels = new int[shown.getWidth() * shown.getHeight()];
            shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
            // the line joining the weights: green within the normal range, orange out of it
            assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xff51c989 || p == 0xffff6633));

            // this week's comparison: of the mothers with a weight this week (she alone), the share in each class, hers marked
            String[] classes = {"偏轻", "正常", "偏重"};
            int[] rings = {R.id.tv_progress_1, R.id.tv_progress_2, R.id.tv_progress_3}, here = {R.id.iv_body_weight_here1, R.id.iv_body_weight_here2, R.id.iv_body_weight_here3};
            // The ring reads 100% where her here-mark is visible and 0% in the other two classes.
            for (int i = 0; i < 3; i++) {
                boolean hers = page.findViewById(here[i]).getVisibility() == View.VISIBLE;
                assertEquals((hers ? "100%\n" : "0%\n") + classes[i], ((TextView) page.findViewById(rings[i])).getText().toString());
            }
            String title = ((TextView) page.findViewById(R.id.tv_record_weight_text)).getText().toString();
            // Only the end of the title, naming one mother, is checked; its start depends on the
            // week.
            assertTrue(title, title.endsWith("周记录体重的1位妈妈中"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theWeeksMothersSayIsWrittenAndGivenAFlowerThatStays() throws Exception {
        try (StandIn stand = new StandIn("小雨妈妈", "secret1")) {
            // 大家说 on her weight page opens the comments of her week; 我也说两句 writes one, which the list then shows
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            BodyWeightManageActivity.openPage(caller, 0f, 0, 0);
            BodyWeightManageActivity page = Robolectric.buildActivity(BodyWeightManageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            // Waits until the week gallery has rows before 大家说 is tapped.
            assertTrue(LocalServer.waitFor(() -> ((AdapterView<?>) page.findViewById(R.id.gallery_week)).getCount() > 0));
            page.findViewById(R.id.bt_discuss).performClick();
            Intent week = shadowOf(page).getNextStartedActivity();
            ActivityParentingComments comments = Robolectric.buildActivity(ActivityParentingComments.class, week).setup().get();
            assertTrue(comments.findViewById(R.id.btnReply).isShown());
            comments.findViewById(R.id.btnReply).performClick();
            // The reply button starts the input screen for a result. The recorded intent builds
            // that screen, and its result is handed back below with receiveResult, because
            // Robolectric does not deliver results between activities it builds.
            ShadowActivity.IntentForResult write = shadowOf(comments).getNextStartedActivityForResult();
            CreateTopicInputActivity input = Robolectric.buildActivity(CreateTopicInputActivity.class, write.intent).setup().get();
            ((EditText) input.findViewById(R.id.etContent)).setText("这周长了半斤");
            input.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(input::isFinishing));
            shadowOf(comments).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
            // row waits until the list shows the new comment.
            View mine = row(comments, "这周长了半斤");
            assertTrue(LocalServer.texts(mine), LocalServer.texts(mine).contains("[小雨妈妈]") && LocalServer.texts(mine).contains("[献花]"));

            // 献花 on it: 已献花, as it still reads when the page is opened again
            mine.findViewById(R.id.btnFlow).performClick();
            // The wait watches the same row view, so the change to 已献花 must be made in place after
            // the click.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(mine).contains("[已献花]")));
            // A second comments screen built from the same week intent must still show the flower,
            // with its button disabled.
            ActivityParentingComments again = Robolectric.buildActivity(ActivityParentingComments.class, week).setup().get();
            View shown = row(again, "这周长了半斤");
            assertTrue(LocalServer.texts(shown), LocalServer.texts(shown).contains("[已献花]") && !shown.findViewById(R.id.btnFlow).isEnabled());
        }
    }

    /** The comments list's row that shows the text, once the list shows it. */
    private static View row(ActivityParentingComments comments, String text) throws InterruptedException {
        // Scans the list's live children rather than the adapter, so the returned view is the row
        // on screen; later clicks and in-place text changes on it are the list's own.
        ListView list = comments.findViewById(R.id.parenting_comments_listview);
        // A one-element array lets the lambda hand back the row it finds.
        View[] found = {null};
        assertTrue(LocalServer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LocalServer.texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static String day(int fromToday) {
        // BASIC_ISO_DATE gives yyyyMMdd; for example, -14 gives the day fourteen days before
        // today.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void waitForRequests(int count) throws InterruptedException {
        // Waits until the server has recorded at least count requests, then idles the main looper
        // so work posted to it has run before the assertions.
        LocalServer.waitFor(Duration.ZERO, () -> server.asked.size() >= count);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
