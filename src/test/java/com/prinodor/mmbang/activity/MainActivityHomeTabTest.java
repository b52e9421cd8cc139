/*
 * Drives MainActivity's home tab and the screens it leads to under Robolectric. Each test answers
 * the app's requests either from a LocalServer, whose handler maps request text to a JSON reply,
 * or from a StandIn built for an account. Views are built with Robolectric.buildActivity and
 * polled through LocalServer.waitFor until the answers have reached them, then tapped. The intent
 * each tap starts is read from the application's shadow and, where the next screen matters, built
 * into that activity in turn. Where a test depends on them, the static
 * HomeFragment.shouldRefreshOnLoad and a paused ShadowChoreographer are set before MainActivity is
 * built, and the helpers tapFeedRow, find and row walk the view tree for rows and texts.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.actions.egg.EggActivity;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.record.RecordHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.HomeFragment;

/**
 * The main screen's home tab: its header and feed below the title bar, the status switch's list with its add row, and
 * the egg icon the server offers; its break shows the prize once the prize's picture is fetched, and keeps the places
 * the server names; 记一笔 and the search bar open their screens. Against the server stand-in, the tool strip opens each tool's
 * screen, and its 更多 the toolbox, where a tool added moves to 我的应用 and leaves it when removed; the feed's rows open 申请小楼
 * and a birthday's special topic; the floating post button leaves 更多 and 资讯 to a finger, and a 资讯 row touched opens its
 * article.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTabTest {

    /** Its tool is the time diary (a record link), which a first visit points out with a bubble. */
    private static final String HOME = "{\"success\":true,\"data\":{\"baby\":{\"role\":1,\"items\":[{\"baby_id\":\"3\",\"type\":\"2\"}]},"
            + "\"message\":{},"
            + "\"icon\":{\"items\":[{\"key\":\"k\",\"name\":\"Growth\",\"target_url\":\"mmbang://app/v1/record/list\"}]},"
            + "\"knowledge\":{\"title\":\"Today\",\"items\":[{\"title\":\"Sleep well\"}]},\"config\":{\"rain\":{\"place\":\"1\"}}}}";
    /**
     * A feed answer with a single row, whose title Walking early is what the home test scrolls
     * down to find.
     */
    private static final String FEED = "{\"success\":true,\"data\":{\"content\":{\"items\":[{\"_id\":\"8\",\"content\":{\"title\":\"Walking early\"}}]}}}";
    /**
     * An egg answer with is_show true and place 1, the same place HOME gives under config.rain;
     * every request containing rain/show gets it.
     */
    private static final String EGG = "{\"success\":true,\"data\":{\"type\":\"0\",\"is_show\":true,\"place\":\"1\",\"uniqid\":\"u1\"}}";
    /**
     * A format string: %s is filled with the server's url, so the prize's picture is asked of the
     * same server, which the test checks with wasAsked("/prize.jpg"); its config.place of 1,3 is
     * what ends up stored as action_place.
     */
    private static final String BREAK = "{\"success\":true,\"data\":{\"award\":{\"title\":\"A teddy bear\",\"desc\":\"\","
            + "\"pic\":\"%s/prize.jpg\"},\"config\":{\"place\":\"1,3\"}}}";

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBornBabysPictureIsSavedAndShownAfterAReload() throws Exception {
        // The StandIn is closed when the try block ends, whether the asserts pass or throw.
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            // His son's page in the header offers the camera; the photo picked goes to the server, and the camera makes way for it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The null check comes first because the header holding the camera may not exist until
            // the home answer arrives, and isShown on a missing view would throw inside the poll.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.icon_camera) != null && main.findViewById(R.id.icon_camera).isShown()));
            View camera = main.findViewById(R.id.icon_camera);
            // A non-zero size means the camera has been laid out, so the click acts on a view a
            // user could actually touch.
            assertTrue(camera.getWidth() > 0 && camera.getHeight() > 0);
            camera.performClick();
            // The camera starts its picker for a result; the recorded request is kept so the
            // result below is delivered to that same request.
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            // A real 64 by 64 JPEG, compressed at quality 90 into the app's cache directory, so
            // the upload reads an actual file from the path handed back.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The result carries an ArrayList holding one PhotoModel with the file's path, under
            // the imgUrlList extra.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("imgUrlList", new ArrayList<>(List.of(new PhotoModel(photo.getPath())))));
            // The camera view found before is reused; once it is no longer shown, the picked photo
            // has taken its place.
            assertTrue(LocalServer.waitFor(() -> !camera.isShown()));

            // The home opened afresh shows the picture that the server keeps for the baby: no camera.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // baby_pic is null-checked before isShown, as the header may not exist before the
            // answer arrives.
            assertTrue(LocalServer.waitFor(() -> again.findViewById(R.id.baby_pic) != null && again.findViewById(R.id.baby_pic).isShown()
                    && !again.findViewById(R.id.icon_camera).isShown()));
            // Under the picture, the baby's name still shows.
            assertTrue(LocalServer.waitFor(() -> again.findViewById(R.id.baby_name).getWidth() > 0 && again.findViewById(R.id.baby_name).getHeight() > 0));
        }
    }

    @Test
    public void showsTheFeedAndTheEggLeadsToItsBreak() throws Exception {
        // A one-element array lets the handler lambda, written before the server exists, read the
        // server's url, which is stored in it just after construction.
        String[] url = {""};
        // The home page's record and search entries, as the data file of the server's stand-in gives them.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONObject home = JSON.parseObject(HOME);
        // fluentPut returns the same JSONObject, so record and search are both copied from the
        // data file's home entry into HOME's data before it is served.
        home.getJSONObject("data").fluentPut("record", data.getJSONObject("home").get("record")).put("search", data.getJSONObject("home").get("search"));
        // The handler tests substrings in order and the first match wins; BREAK is formatted on
        // each request, so it sees url[0] once set, and anything unmatched gets success false.
        try (LocalServer server = new LocalServer(request -> request.contains("goldegg/break") ? String.format(BREAK, url[0])
                : request.contains("v3/index") ? home.toJSONString()
                : request.contains("tab/content/list") ? FEED : request.contains("rain/show") ? EGG : "{\"success\":false}")) {
            // Set before any activity is built, so even the first break answer names this server's
            // url.
            url[0] = server.url;
            // The egg shakes without end: frames come only as the clock moves.
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView feed = main.findViewById(R.id.listView);
            // Texts are gathered across polls because the header scrolls away once the list jumps
            // to its last row, so Growth and Sleep well may show only in an earlier pass.
            String[] shown = {""};
            LocalServer.waitFor(() -> {
                shown[0] += LocalServer.texts(main.getWindow().getDecorView());
                // The user scrolls down past the header to the feed.
                feed.setSelection(feed.getCount() - 1);
                return shown[0].contains("[Walking early]");
            });
            // The gathered text is the failure message, showing what did appear.
            assertTrue(shown[0], shown[0].contains("[Growth]") && shown[0].contains("[Sleep well]")
                    && shown[0].contains("[Walking early]"));

            // The title bar's status switch opens the status list, whose add row leads to adding a baby.
            View statusSwitch = main.findViewById(R.id.btn_switch);
            // The width x height message tells on failure whether the switch was hidden or never
            // laid out.
            assertTrue(statusSwitch.getWidth() + "x" + statusSwitch.getHeight(), statusSwitch.isShown() && statusSwitch.getWidth() > 0 && statusSwitch.getHeight() > 0);
            statusSwitch.performClick();
            // Fifty milliseconds of main looper time let the status dialog show and lay out before
            // its add row is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The add row is looked up in the newest dialog, the one the switch just opened.
            View add = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_add_ll_add);
            assertTrue(add.getWidth() + "x" + add.getHeight(), add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
            add.performClick();
            // Started activities are recorded on the application's shadow, so the intent is read
            // there rather than from main.
            assertEquals(BabyEditActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

            // The egg floats over the home page; a tap opens it, and a tap there breaks it.
            View icon = main.findViewById(R.id.layout).findViewById(R.id.iv_img);
            // A width above zero means the egg icon has been laid out after the rain/show answer.
            assertTrue(LocalServer.waitFor(() -> icon.getWidth() > 0));
            icon.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(EggActivity.class.getName(), next.getComponent().getClassName());
            // Robolectric records the intent but starts nothing, so EggActivity is built from it
            // here.
            EggActivity egg = Robolectric.buildActivity(EggActivity.class, next).setup().get();
            // The poll's result is not asserted; the assert after it checks the big egg directly.
            LocalServer.waitFor(() -> egg.findViewById(R.id.iv_egg_big).isEnabled());
            assertTrue(egg.findViewById(R.id.iv_egg_big).isShown() && egg.findViewById(R.id.iv_egg_big).getWidth() > 0);
            egg.findViewById(R.id.iv_egg_big).performClick();
            // The list of requests the server saw is the failure message.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("goldegg/break")));
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> LocalServer.texts(egg.getWindow().getDecorView()).contains("[A teddy bear]")));
            // The picture's url came from BREAK's %s, so this request reached the same server.
            assertTrue(server.wasAsked("/prize.jpg"));
            // The broken egg shows its prize on the screen.
            Rect prize = new Rect();
            assertTrue(egg.findViewById(R.id.tv_egg_prize).getGlobalVisibleRect(prize));
            // The prize must have a height and end within the window's height, not below it.
            assertTrue(prize.toString(), prize.height() > 0 && prize.bottom <= egg.getWindow().getDecorView().getHeight());
            // action_place holds the break answer's config.place, 1,3, not the egg answer's place
            // 1.
            assertEquals("1,3", unnamed.AppPreferences.getString(egg, "action_place"));

            // 记一笔 opens the records home; the search bar opens the search.
            main.findViewById(R.id.record_view).performClick();
            assertEquals(RecordHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.include_home_title_rl_search).performClick();
            assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFeedAnswerWithoutContentLeavesTheHomePageUp() throws Exception {
        // Only the home and the feed are answered; the feed's data has no content key, and every
        // other request gets success false.
        try (LocalServer server = new LocalServer(request -> request.contains("v3/index") ? HOME
                : request.contains("tab/content/list") ? "{\"success\":true,\"data\":{}}" : "{\"success\":false}")) {
            // The flag is static and outlives each MainActivity, so it is set true before building
            // one, since an earlier test may have left it false.
            HomeFragment.shouldRefreshOnLoad = true;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the feed's answer read to its end, which marks the first load done
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> !HomeFragment.shouldRefreshOnLoad));
            // The home answer's Growth tool still shows after the empty feed.
            assertTrue(LocalServer.texts(main.getWindow().getDecorView()).contains("[Growth]"));
        }
    }

    @Test
    public void anEggsPrizeWithoutAPictureIsStillShown() throws Exception {
        // Only the break is answered, with an award that has a title and an empty desc but no pic.
        try (LocalServer server = new LocalServer(request -> request.contains("goldegg/break")
                ? "{\"success\":true,\"data\":{\"award\":{\"title\":\"A teddy bear\",\"desc\":\"\"}}}" : "{\"success\":false}")) {
            ShadowChoreographer.setPaused(true);
            // A bare Activity serves only as the context EggActivity.start launches from, so its
            // started intent can be read back.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            EggActivity.start(from, "k", new int[] {100, 100}, 1);
            EggActivity egg = Robolectric.buildActivity(EggActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            // The result is not asserted; the prize text below is what shows the break went
            // through.
            LocalServer.waitFor(() -> egg.findViewById(R.id.iv_egg_big).isEnabled());
            egg.findViewById(R.id.iv_egg_big).performClick();
            // With no picture to fetch, the title must still be shown.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> LocalServer.texts(egg.getWindow().getDecorView()).contains("[A teddy bear]")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theToolStripOpensEachToolAndItsMoreTheToolboxWhereAToolIsAddedAndRemoved() throws Exception {
        // Resources close in reverse order: the StandIn first, then tabGroups.
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup strip = main.findViewById(R.id.home_block_function);
            // Eight children and a laid-out last one mean the strip is fully built before any tool
            // is tapped.
            assertTrue(LocalServer.waitFor(() -> strip.getChildCount() == 8 && strip.getChildAt(7).getWidth() > 0));
            // Each tool, tapped, opens its screen (产检报告 once the report's record is fetched).
            List<String> opened = new ArrayList<>();
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tool = strip.getChildAt(i);
                assertTrue(tool.isShown() && tool.getWidth() > 0 && tool.getHeight() > 0);
                tool.performClick();
                // A one-element array lets the lambda keep the intent; once caught, the condition
                // short-circuits and takes no more intents off the queue, which matters for the
                // report tool, whose screen opens only after a fetch.
                Intent[] next = {null};
                LocalServer.waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
                // Each entry joins the tool's texts with the screen's short class name, for
                // example " [资讯]" followed by ".activity.BangNewsListActivity".
                opened.add(LocalServer.texts(tool) + next[0].getComponent().getShortClassName());
            }
            // The order is the strip's child order, and List.toString joins the entries with a
            // comma and a space.
            assertEquals("[ [好孕体重计].parenting.BodyWeightManageActivity,  [基础体温].parenting.TemperatureActivity,  [排卵试纸].plsz.PLSZActivity, "
                    + " [问问儿科医生].kdyz.KDYZActivity,  [产检报告].antenatal.ActivityReportMain,  [胎教音乐].activity.BabyMusicActivity, "
                    + " [宝宝发育].activity.BabyGrowUpListActivity,  [资讯].activity.BangNewsListActivity]", opened.toString());

            // 更多 opens the toolbox on the stage of the user's baby (怀孕).
            main.findViewById(R.id.include_more_tools).performClick();
            // 更多's intent is built into the toolbox, whose decor view is searched for rows from
            // here on.
            ToolBoxActivityGroup box = Robolectric.buildActivity(ToolBoxActivityGroup.class, shadowOf(app).getNextStartedActivity()).setup().get();
            View screen = box.getWindow().getDecorView();
            // The toolbox's rows come in over the network, so the report's row is waited for.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[产检报告]")));
            // The report's star adds it to 我的应用, beside the tool the user had.
            row(screen, "[产检报告]").findViewById(R.id.favImg).performClick();
            // The toast is the sign that the add was taken.
            assertTrue(LocalServer.waitFor(() -> "已添加到您的应用喽~".equals(ShadowToast.getTextOfLatestToast())));
            // tabitem2 switches to 我的应用, whose list must now hold the report.
            box.findViewById(R.id.tabitem2).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[产检报告]")));
            // Only the user's own tools are listed there: 好孕体重计 is, 胎教音乐 is not.
            assertTrue(LocalServer.texts(screen), LocalServer.texts(screen).contains("[好孕体重计]") && !LocalServer.texts(screen).contains("[胎教音乐]"));
            // Removed there, it is gone from 我的应用 when the tab is opened again.
            row(screen, "[产检报告]").findViewById(R.id.favImg).performClick();
            assertTrue(LocalServer.waitFor(() -> "已从您的应用里删除喽~".equals(ShadowToast.getTextOfLatestToast())));
            // Switching to tabitem1 and back makes 我的应用 list again, so the report's absence
            // reflects the removal.
            box.findViewById(R.id.tabitem1).performClick();
            box.findViewById(R.id.tabitem2).performClick();
            assertTrue(LocalServer.waitFor(() -> !LocalServer.texts(screen).contains("[产检报告]") && LocalServer.texts(screen).contains("[好孕体重计]")));
        }
    }

    /** A feed row's link opens 申请小楼 for its topic: 申请 sends it, and applied once, the topic waits for its group's manager. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFeedRowAppliesForABuildingOnce() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // tapFeedRow returns the intent started by the row's link.
            Intent link = tapFeedRow("北京同城帮盖小楼啦");
            assertEquals(ApplyBuildingGuideActivity.class.getName(), link.getComponent().getClassName());
            ApplyBuildingGuideActivity apply = Robolectric.buildActivity(ApplyBuildingGuideActivity.class, link).setup().get();
            assertTrue(LocalServer.texts(apply.getWindow().getDecorView()).contains("[申请小楼]"));
            // find matches the whole text, so only a shown view reading exactly 申请 is tapped.
            find(apply.getWindow().getDecorView(), "申请").performClick();
            // The guide finishes itself once the application has been sent.
            assertTrue(LocalServer.waitFor(apply::isFinishing));
            assertEquals("小楼申请已提交，请等待管理员审核", ShadowToast.getTextOfLatestToast());

            // A second guide from the same link, for a topic already applied for.
            ApplyBuildingGuideActivity again = Robolectric.buildActivity(ApplyBuildingGuideActivity.class, link).setup().get();
            find(again.getWindow().getDecorView(), "申请").performClick();
            assertTrue(LocalServer.waitFor(() -> "这个帖子已申请小楼，请等待管理员审核".equals(ShadowToast.getTextOfLatestToast())));
            // Refused, the guide stays open.
            assertFalse(again.isFinishing());
        }
    }

    /** A feed row's link opens a birthday's special topic: the articles for a baby born that day, and a tap opens one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFeedRowOpensABirthdaysSpecialTopicAndItsArticle() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            Intent link = tapFeedRow("4月10日出生的宝宝专题");
            assertEquals(SpecialTopicActivity.class.getName(), link.getComponent().getClassName());
            SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, link).setup().get();
            View screen = topic.getWindow().getDecorView();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[宝宝发烧怎么办]")));
            // Only the articles for this birthday are listed, so an article for another stage must
            // be absent.
            assertFalse(LocalServer.texts(screen), LocalServer.texts(screen).contains("[孕中期怎么吃]"));
            View article = row(screen, "[宝宝发烧怎么办]");
            // The row's parent is the list, which gives performItemClick its position.
            ListView list = (ListView) article.getParent();
            list.performItemClick(article, list.getPositionForView(article), 0);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(BangNewDetailActivity.class.getName(), opened.getComponent().getClassName());
            // The article's id travels as an int extra named _id.
            assertEquals(3, opened.getIntExtra("_id", 0));
        }
    }

    /** An article without a category opens with its comment count, and takes a like. */
    @Test
    public void anArticleWithoutACategoryOpensAndTakesALike() throws Exception {
        // The detail has an empty url and no category field; the like answer raises likes to 2.
        try (LocalServer server = new LocalServer(request -> request.contains("article/mobile/detail")
                ? "{\"success\":true,\"data\":{\"_id\":\"3\",\"title\":\"Sleep\",\"url\":\"\",\"likes\":\"1\",\"comment\":{\"total\":2,\"items\":[]}}}"
                : request.contains("article/mobile/like") ? "{\"success\":true,\"data\":{\"likes\":\"2\"}}" : "{\"success\":false}")) {
            BangNewDetailActivity article = Robolectric.buildActivity(BangNewDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BangNewDetailActivity.class).putExtra("_id", 3)).setup().get();
            // 共2条评论 comes from comment.total, which is 2 although items is empty.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(article.getWindow().getDecorView()).contains("[共2条评论]")));
            article.findViewById(R.id.click_zan).performClick();
            // The like shows up as the request reaching the server.
            assertTrue(LocalServer.waitFor(() -> server.wasAsked("article/mobile/like")));
        }
    }

    /** The main screen's feed, scrolled down to the row of the title, and the row tapped: the screen that its link opens. */
    private static Intent tapFeedRow(String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test's main screen marked the feed's first load done.
        HomeFragment.shouldRefreshOnLoad = true;
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.listView);
        // Scrolling to the end on every poll brings newly loaded rows into view until the titled
        // row is laid out.
        assertTrue(LocalServer.waitFor(() -> {
            feed.setSelection(feed.getCount() - 1);
            return row(feed, "[" + title + "]") != null;
        }));
        // Each call removes one recorded intent, so the empty loop drains the queue and the intent
        // returned at the end can only be the tap's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened on its start
        }
        View row = row(feed, "[" + title + "]");
        // The position comes from the list, so any header before the row is counted in.
        feed.performItemClick(row, feed.getPositionForView(row), 0);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The shown view whose text is text. */
    private static View find(View view, String text) {
        // The search is depth-first in child order; a shown TextView whose whole text equals the
        // given one is returned, and a hidden match is passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null when nothing in the subtree matches.
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostButtonLeavesMoreAndNewsToAFingerAndANewsRowOpensItsArticle() throws Exception {
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup strip = main.findViewById(R.id.home_block_function);
            View post = main.findViewById(R.id.rl_post_topic_edit);
            // The wait also needs the post button fully opaque, so its fade-in is over before any
            // touch.
            assertTrue(LocalServer.waitFor(Duration.ofMillis(100), () -> strip.getChildCount() == 8 && strip.getChildAt(7).getWidth() > 0
                    && post.isShown() && post.getAlpha() == 1f));
            // With the floating post button shown, a finger anywhere on 更多 or on 资讯 opens its screen.
            View window = main.getWindow().getDecorView();
            List<String> opened = new ArrayList<>();
            // Pass 0 tests 更多, pass 1 the strip's eighth child, which is 资讯 in the order asserted
            // in the tool strip test.
            for (int i = 0; i < 2; i++) {
                View control = i == 0 ? main.findViewById(R.id.include_more_tools) : strip.getChildAt(7);
                Rect shown = new Rect();
                assertTrue(control.getGlobalVisibleRect(shown));
                Set<String> screens = new TreeSet<>();
                // The touches form a grid 8 pixels apart, starting 1 pixel inside the visible
                // rect: a rect from 0 to 40 gets columns at 1, 9, 17, 25 and 33. Each point's
                // screen, or nothing, goes into a sorted set, so a single name means every point
                // opened the same screen.
                for (int x = shown.left + 1; x < shown.right; x += 8) {
                    for (int y = shown.top + 1; y < shown.bottom; y += 8) {
                        LocalServer.touch(window, x, y);
                        Intent next = shadowOf(app).getNextStartedActivity();
                        screens.add(next == null ? "nothing" : next.getComponent().getShortClassName());
                    }
                }
                opened.add(screens.toString());
            }
            // One screen per control: a point falling on the post button, or one opening nothing,
            // would add a second entry.
            assertEquals("[[.activity.ToolBoxActivityGroup], [.activity.BangNewsListActivity]]", opened.toString());

            // 资讯's row, touched, opens its article.
            BangNewsListActivity news = Robolectric.buildActivity(BangNewsListActivity.class,
                    new Intent(app, BangNewsListActivity.class)).setup().get();
            // tv_title is null-checked first, since the news list fills in from the server.
            assertTrue(LocalServer.waitFor(() -> news.findViewById(R.id.tv_title) != null && news.findViewById(R.id.tv_title).getHeight() > 0));
            View title = news.findViewById(R.id.tv_title);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // The touch lands at the title's centre, in window coordinates.
            LocalServer.touch(news.getWindow().getDecorView(), at[0] + title.getWidth() / 2, at[1] + title.getHeight() / 2);
            Intent article = shadowOf(app).getNextStartedActivity();
            // A missing intent compares as null instead of throwing, so the failure message shows
            // what was expected.
            assertEquals(BangNewDetailActivity.class.getName(), article == null ? null : article.getComponent().getClassName());
        }
    }

    /** The shown list row whose texts hold the text, in the screen or the tab screens within it. */
    private static View row(View view, String text) {
        // Only a ListView whose texts hold the text has its attached children searched, and those
        // are the rows on screen.
        if (view instanceof ListView && LocalServer.texts(view).contains(text)) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                if (LocalServer.texts(((ListView) view).getChildAt(i)).contains(text)) return ((ListView) view).getChildAt(i);
            }
        }
        // Every group is also searched, lists included, so a list nested inside a tab screen is
        // found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        // Null when no shown row holds the text.
        return null;
    }
}
