/*
 * Drives MainActivity's group tab under Robolectric against one of two servers. One is a
 * LocalServer whose lambda picks an answer by a substring of the request. The other is a StandIn
 * logged in as a user, whose state the tests change first with direct requests carrying the
 * session id and key from AppPreferences. Each test builds MainActivity, waits for the bottom tab
 * texts, and taps the group tab. It then polls the views through LocalServer.waitFor and texts,
 * and opens the screens that taps start by building activities from the intents Robolectric
 * recorded.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.activity.BangMapActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

/**
 * The main screen's group ("bang") tab: tapping it loads the news feed's topics from the server; against the server stand-in,
 * the feed's end opens people to follow, its 推荐关注 card follows one, and a group opened from 我的帮 leaves by its back button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBangTabTest {

    /**
     * One topic by Anna in group 9 with a single video whose url and thumb are empty; the first
     * test looks for her name in a row and for the play button.
     */
    private static final String FEED = "{\"success\":true,\"data\":{\"newsfeed\":{\"title\":\"News\",\"is_more\":false,"
            + "\"items\":[{\"_id\":77,\"title\":\"First steps\",\"user_name\":\"Anna\",\"bang_id\":9,\"bang_title\":\"Spring babies\","
            + "\"videos\":[{\"url\":\"\",\"thumb\":\"\"}]}]}}}";

    /**
     * Two labels; the test waits for their "Groups" name to know that the home answer has been
     * applied.
     */
    private static final String HOME = "{\"success\":true,\"data\":{\"labels\":[{\"key\":\"home\",\"name\":\"Home\"},"
            + "{\"key\":\"bang\",\"name\":\"Groups\"}]}}";

    @Test
    public void theGroupTabShowsTheTopicsOfTheNewsFeed() throws Exception {
        // Requests matching neither path get success false.
        try (LocalServer server = new LocalServer(request -> request.contains("users/mobile/newsfeed") ? FEED
                : request.contains("home/mobile/v3/index") ? HOME : "{\"success\":false}")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab's answer brings the tabs the main screen may switch to (its names shown once taken).
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Groups]"));
            // Alternates running the main looper's queued work with real sleeps, giving answers
            // from other threads time to arrive and their posted work a chance to run.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            StringBuilder seen = new StringBuilder();
            // Texts are collected across polls because the list recreates rows while it scrolls; a
            // row seen once still counts after it leaves the screen.
            LocalServer.waitFor(() -> {
                seen.append(LocalServer.texts(main.getWindow().getDecorView()));
                // The user scrolls down past the tab's header to the feed.
                ListView list = main.findViewById(R.id.mybang_list_view);
                // Jumping to the last item brings the feed rows under the tab's header into the
                // list's laid-out range.
                if (list != null) list.setSelection(list.getCount() - 1);
                return seen.indexOf("[Anna]") >= 0;
            });

            // The list of requested addresses is the failure message, so a failure shows every
            // request the server received.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("users/mobile/newsfeed")));
            // A row of the feed: the topic's author.
            assertTrue(seen.toString(), seen.indexOf("[Anna]") >= 0);
            // Its video shows a play button over the preview.
            android.widget.ImageView play = main.findViewById(R.id.iv_video_btn);
            // isShown is true only when the button and all its ancestors are visible.
            assertTrue(play.isShown() && play.getDrawable() != null);
        }
    }

    @Test
    public void theFeedsEndOpensPeopleToFollow() throws Exception {
        // StandIn is given a user name and password; 帮帮 is the bottom tab text waited on before
        // the tap.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            // Under the feed's last row: 推荐关注, which lists the other users.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.tag_more_daren) != null));
            // The card lies under the feed's last row, so it exists only once the feed has loaded.
            main.findViewById(R.id.tag_more_daren).performClick();
            // The intent the click recorded is used to build the follow list screen, which runs it
            // as the app would start it.
            RecommendFollowActivity people = Robolectric.buildActivity(RecommendFollowActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The list shows the other user, who is not the one logged in.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(people.getWindow().getDecorView()).contains("[阿福爸爸]")));
        }
    }

    /**
     * A fixed 360×640 dp screen gives rows real sizes, which the width and height checks on the
     * follow button rely on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFeedRecommendsAMotherToFollowWhoseCardGoesOnceFollowed() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // She no longer follows 阿福爸爸, whom the feed's 推荐关注 card then offers among her groups' topics.
            server.get("/users/mobile/follow/cancel?who=2&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app));
            // The follow is cancelled before MainActivity starts, so the first feed load already
            // offers that user on the card.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            // Each poll scrolls to the end again, because the card sits under the feed's last row
            // and is found only while laid out.
            assertTrue(LocalServer.waitFor(() -> {
                ListView list = main.findViewById(R.id.mybang_list_view);
                if (list != null) list.setSelection(list.getCount() - 1);
                return main.findViewById(R.id.ll_recommend_layout) != null;
            }));
            // The card is looked up once it exists; the texts it contains are the message if the
            // name check fails.
            ViewGroup card = main.findViewById(R.id.ll_recommend_layout);
            assertTrue(LocalServer.texts(card), LocalServer.texts(card).contains("[阿福爸爸]"));

            // 关注 follows him; the server has no one else to offer next, so the card goes.
            View follow = card.findViewById(R.id.tv_follow);
            // Besides being shown, the button must have a size, which means it is laid out and can
            // take the tap.
            assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getHeight() > 0);
            follow.performClick();
            // The card's view leaves the tree once no one else is left to offer.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.ll_recommend_layout) == null));
        }
    }

    /** With four joined groups the 我的帮 card shows three and 展开, which shows all four and 收起. */
    @Test
    public void myGroupsCardExpandsToEveryJoinedGroup() throws Exception {
        // The logged-in user starts with two joined groups; the loop below brings the count to
        // four.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // She joins 辅食交流帮 and 上海同城帮 to 北京同城帮 and 2027年6月宝宝帮.
            for (String id : new String[] {"3", "4"}) {
                // The joins are sent before MainActivity is built, so the tab's first load lists
                // four groups.
                server.get("/?do=join_bang&bang_id=" + id + "&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app));
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.bang_recycler_view) != null));
            ViewGroup card = main.findViewById(R.id.bang_recycler_view);
            // The wait's result is ignored; the assertion after it repeats the check with the
            // card's texts as its message.
            LocalServer.waitFor(() -> LocalServer.texts(card).contains("[展开]"));
            assertTrue(LocalServer.texts(card), LocalServer.texts(card).contains("[展开]"));
            for (int i = 0; i < card.getChildCount(); i++) {
                // equals, not contains, so only the child whose whole text is the toggle is
                // clicked and no group row is clicked.
                if (LocalServer.texts(card.getChildAt(i)).equals(" [展开]")) card.getChildAt(i).performClick();
            }
            LocalServer.waitFor(() -> LocalServer.texts(card).contains("[收起]"));
            String shown = LocalServer.texts(card);
            assertTrue(shown, shown.contains("[收起]"));
            // After expanding, the two groups held before the joins and the two joined here all
            // show.
            for (String group : new String[] {"北京同城帮", "2027年6月宝宝帮", "辅食交流帮", "上海同城帮"}) {
                assertTrue(shown, shown.contains("[" + group + "]"));
            }
        }
    }

    /** A group opened from the 我的帮 card leaves by its title bar's back button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGroupOpenedFromMyGroupsLeavesByItsBackButton() throws Exception {
        // Uses the StandIn account unchanged, which already belongs to the group opened below.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            // Waits for the card and also for its first group name, since the card can exist
            // before its rows are filled.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.bang_recycler_view) != null
                    && LocalServer.texts(main.findViewById(R.id.bang_recycler_view)).contains("[北京同城帮]")));
            ViewGroup card = main.findViewById(R.id.bang_recycler_view);
            for (int i = 0; i < card.getChildCount(); i++) {
                if (LocalServer.texts(card.getChildAt(i)).contains("[北京同城帮]")) card.getChildAt(i).performClick();
            }
            Intent next;
            // Skips any other activities started earlier, for example during setup, and stops at
            // the first intent for the group's topic list.
            do {
                next = shadowOf(app).getNextStartedActivity();
            } while (!BangItemListActivityNew.class.getName().equals(next.getComponent().getClassName()));
            // The group's screen is built from the recorded intent, as the tap would have started
            // it.
            BangItemListActivityNew group = Robolectric.buildActivity(BangItemListActivityNew.class, next).setup().get();
            View back = group.findViewById(R.id.leftBtn);
            // The back button must be shown and laid out with a size, not merely present in the
            // layout.
            assertTrue(back != null && back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
            back.performClick();
            // isFinishing is true once the back button's click has called finish.
            assertTrue(group.isFinishing());
        }
    }

    /** A group tab whose answer brings ads but no banner shows the ads. */
    @Test
    public void theGroupTabShowsItsAdsWithoutABanner() throws Exception {
        // ADS carries a bang section and an ad section but no banner key.
        try (LocalServer server = new LocalServer(request -> request.contains("bangs/mobile/v1/index") ? ADS
                : request.contains("home/mobile/v3/index") ? HOME : "{\"success\":false}")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Groups]"));
            // Unlike the first test, this only runs the main looper's queued work, with no sleep
            // between passes.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Baby shop]")));
            assertTrue(LocalServer.texts(main.findViewById(R.id.gv_ads)).contains("[Toy fair]"));
        }
    }

    /** A banner swiped to on the group tab reports its exposure (its imp address). */
    @Test
    public void aSwipedBannerReportsItsExposure() throws Exception {
        // Held in an array so the answer lambda, built before the server exists, reads the
        // server's address at request time.
        String[] host = {""};
        try (LocalServer server = new LocalServer(request -> request.contains("bangs/mobile/v1/index") ? BANNERS.replace("{host}", host[0])
                : request.contains("home/mobile/v3/index") ? HOME : "{\"success\":false}")) {
            // Filled in once the server is running; no request reaches the lambda before the
            // activity is built below.
            host[0] = server.url;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Groups]"));
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            // More than one banner is needed so there is a next page to swipe to.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.bang_ad_viewpager) != null
                    && ((android.support.v4.view.ViewPager) main.findViewById(R.id.bang_ad_viewpager)).getAdapter().getCount() > 1));
            android.support.v4.view.ViewPager pager = main.findViewById(R.id.bang_ad_viewpager);
            // Moving to the second banner is what should trigger its impression request.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // Waits for the second banner's imp address, which the {host} substitution points at
            // this server.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("/imp/second")));
        }
    }

    /**
     * Two banners, each with one imp address; {host} is replaced with the server's address in
     * every answer.
     */
    private static final String BANNERS = "{\"success\":true,\"data\":{\"banner\":{\"items\":["
            + "{\"_id\":1,\"tracking\":{\"imp\":[\"{host}/imp/first\"]}},{\"_id\":2,\"tracking\":{\"imp\":[\"{host}/imp/second\"]}}]}}}";
    /**
     * One joined group and two ads, with no banner.
     */
    private static final String ADS = "{\"success\":true,\"data\":{\"bang\":{\"type\":1,\"items\":[{\"_id\":9,\"title\":\"Spring babies\"}]},"
            + "\"ad\":{\"items\":[{\"title\":\"Baby shop\"},{\"title\":\"Toy fair\"}]}}}";
    /**
     * The same single group as ADS, with neither ads nor banner.
     */
    private static final String MY_BANGS = "{\"success\":true,\"data\":{\"bang\":{\"type\":1,\"items\":[{\"_id\":9,\"title\":\"Spring babies\"}]}}}";
    /**
     * Here data is an array of groups with counts, an empty icons object and a description, not an
     * object as in the other answers.
     */
    private static final String ALL_BANGS = "{\"success\":true,\"data\":[{\"_id\":12,\"title\":\"Autumn mums\",\"topics\":3,"
            + "\"members\":40,\"icons\":{},\"desc\":\"Born in autumn\"}]}";

    /** From the group tab: all groups (the group map) and its tabs, then a new topic whose photo is uploaded. */
    @Test
    public void theGroupMapShowsGroupsAndANewTopicUploadsItsPhoto() throws Exception {
        // The upload route answers with the address of the stored image.
        try (LocalServer server = new LocalServer(request -> request.contains("bangs/mobile/v1/index") ? MY_BANGS
                : request.contains("home/mobile/v3/index") ? HOME : request.contains("do=all_bangs") ? ALL_BANGS
                : request.contains("upload/mobile/image") ? "{\"success\":true,\"data\":{\"src\":{\"url\":\"http://img.example/1.jpg\"}}}"
                : "{\"success\":false}")) {
            // The application object is used to read the intents that the taps start.
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab's answer brings the tabs the main screen may switch to (its names shown once taken).
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Groups]"));
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Spring babies]"));

            // Opens the all-groups screen, whose intent is taken next.
            main.findViewById(R.id.tv_allbang).performClick();
            Intent map = shadowOf(app).getNextStartedActivity();
            BangMapActivity groups = Robolectric.buildActivity(BangMapActivity.class, map).setup().get();
            // Waits for the all-groups answer's group to be listed on that screen.
            assertTrue(server.asked.toString(), LocalServer.waitFor(
                    () -> LocalServer.texts(groups.getWindow().getDecorView()).contains("[Autumn mums]")));
            // Its ten tabs in tabIds order: the fifth, same city, lists the city groups by province.
            ListView tabs = (ListView) groups.findViewById(R.id.listView);
            // The tab list's adapter holds ten entries.
            assertEquals(10, tabs.getAdapter().getCount());
            // Index 4 is the fifth tab.
            assertEquals("同城", tabs.getAdapter().getItem(4));
            // Passes a null view with position 4 and id 4, which fires the list's item click
            // listener for that tab.
            tabs.performItemClick(null, 4, 4);
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("do=bangs_allcity_list")));

            // The post-topic button is on the main screen, which is still alive behind the group
            // map.
            main.findViewById(R.id.post_topic).performClick();
            Intent post = shadowOf(app).getNextStartedActivity();
            ActivityController<CreateTopicActivity> editor = Robolectric.buildActivity(CreateTopicActivity.class, post).setup();
            CreateTopicActivity topic = editor.get();
            assertEquals("发表", ((TextView) topic.findViewById(R.id.rightBtn)).getText().toString());
            topic.findViewById(R.id.addImage).performClick();
            // The add-image button starts the photo picker for a result, and the recorded intent
            // is used to answer it.
            Intent picker = shadowOf(topic).getNextStartedActivityForResult().intent;
            assertEquals(PhotoGridActivity.class.getName(), picker.getComponent().getClassName());
            // A real 8×8 JPEG file in the cache directory gives the upload something to read.
            File photo = new File(app.getCacheDir(), "photo.jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The picker covers the editor, which takes the chosen photo as it comes back.
            editor.pause();
            // The result carries the photo's path under select_photos_list as an ArrayList, then
            // resume lets the editor take it and start the upload.
            shadowOf(topic).receiveResult(picker, Activity.RESULT_OK, new Intent()
                    .putExtra("select_photos_list", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            editor.resume();
            // Waits until the upload address has been requested.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("upload/mobile/image")));
            // The photo in the text has its close button, which takes it out again.
            android.widget.ImageView close = topic.findViewById(R.id.image_close);
            // The close button must be shown and hold its picture.
            assertTrue(close.isShown() && close.getDrawable() != null);
            close.performClick();
            // After the close click no close button is found, because the photo's view has left
            // the editor.
            assertEquals(null, topic.findViewById(R.id.image_close));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFeedOffersToFollowOnlyOthersNotFollowedAndAFollowCountsOnce() throws Exception {
        // Run as the StandIn user on a fixed 360×640 dp screen, which gives the rows real sizes.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // She no longer follows 阿福爸爸 but joins his group: his topic comes in her feed, and the 推荐关注 card offers him.
            String session = "&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app);
            // Un-follows the other user.
            server.get("/users/mobile/follow/cancel?who=2" + session);
            // Joins group 3, which brings that user's topic into her feed.
            server.get("/?do=join_bang&bang_id=3" + session);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            // Waits until the list exists and holds the other user's topic row.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.mybang_list_view) != null
                    && row(main.findViewById(R.id.mybang_list_view), "八个月宝宝的第一份辅食") != null));
            ListView list = main.findViewById(R.id.mybang_list_view);

            // Her own topics offer no 关注TA; his does.
            assertEquals(View.GONE, row(list, "六月宝宝报到").findViewById(R.id.tv_follow).getVisibility());
            // row builds each row afresh through the adapter, so these views are detached copies;
            // their visibility still reflects the row's data.
            assertEquals(View.GONE, row(list, "朝阳区哪家医院建档方便").findViewById(R.id.tv_follow).getVisibility());
            // Kept for the later click, which still runs its listener although the view is not on
            // screen.
            View his = row(list, "八个月宝宝的第一份辅食").findViewById(R.id.tv_follow);
            assertEquals(View.VISIBLE, his.getVisibility());
            // his topic bears a talent's mark; hers none
            assertEquals(View.VISIBLE, row(list, "八个月宝宝的第一份辅食").findViewById(R.id.talent_icon).getVisibility());
            // The talent mark is shown on the other user's topic and hidden on hers.
            assertEquals(View.GONE, row(list, "六月宝宝报到").findViewById(R.id.talent_icon).getVisibility());

            // The card's 关注 follows him, then his row's 关注TA, which the card left: the me tab counts him once.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Builds each row to find the recommendation card and taps its follow button; any
                // row without the card is skipped.
                View card = list.getAdapter().getView(i, null, list).findViewById(R.id.ll_recommend_layout);
                if (card != null) card.findViewById(R.id.tv_follow).performClick();
            }
            // Each follow answer shows one toast, so the count marks when the server has answered.
            assertTrue(LocalServer.waitFor(() -> ShadowToast.shownToastCount() == 1));
            his.performClick();
            // The second follow, from the topic row, shows a second toast.
            assertTrue(LocalServer.waitFor(() -> ShadowToast.shownToastCount() == 2));
            // The current user info object is kept so a change of reference can be detected.
            Object before = MyApplication.getInstance().getUserInfo();
            main.findViewById(R.id.menu_main_ll_me).performClick();
            // Opening the me tab reloads the user info, which replaces this object with a new one.
            assertTrue(LocalServer.waitFor(() -> MyApplication.getInstance().getUserInfo() != before));
            // Runs the posted work that fills the me tab from the new user info.
            shadowOf(Looper.getMainLooper()).idle();
            TextView following = main.findViewById(R.id.fragment_user_centre_tv_attentionNum);
            assertTrue(following.isShown());
            // Two follow taps on the same user leave the count at 1.
            assertEquals("1", following.getText().toString());
        }
    }

    /** The feed's row of the topic (a row with a follow button that shows its title), or null. */
    private static View row(ListView list, String title) {
        // The adapter is checked on every pass, so a list without an adapter returns null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only rows with a follow button count, and the first one whose texts include the
            // title is returned.
            if (row.findViewById(R.id.tv_follow) != null && LocalServer.texts(row).contains(title)) return row;
        }
        return null;
    }
}
