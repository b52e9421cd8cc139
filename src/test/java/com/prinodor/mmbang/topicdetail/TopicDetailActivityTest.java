/*
 * Checks the topic detail page end to end under Robolectric. LocalServer handlers built from the
 * TOPIC, POSTS and REPLY answers, or a StandIn given a user name, answer the page's requests, and
 * the tests read what the page shows through LocalServer.texts. The helpers open, row, tap, tapRow
 * and menu share one pattern: find text in the window's view tree, scrolling the list to its end
 * until the text appears, then tap a view and read the newest dialog. ShadowDialog.getLatestDialog
 * is read right after each tap, so menu, confirm and report steps must run in the order written.
 */
package com.prinodor.mmbang.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.FriendsActivity;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A topic's detail page, opened as UrlCtrlUtil opens it: the topic, then its comments, come from the server; a reply
 * sent there joins the page, asked as the comments after those shown; then its share sheet. Against the server stand-in,
 * its 收藏 stars it, its 献花 is taken once, its author's counts show and whether the user follows the author, and its and its
 * replies' menus offer what the user may do.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * A topic of id 77 in group 9 whose can_do holds 201, which the report step expects to appear
     * as the menu's report entry; the first test appends a GIF part by replacing its closing
     * characters.
     */
    private static final String TOPIC = "{\"success\":true,\"data\":{\"_id\":77,\"cat\":1,\"bang_id\":9,"
            + "\"bang_title\":\"Spring babies\",\"favs\":2,\"flowers\":3,\"max_post_id\":1,\"pick\":0,\"status\":1,"
            + "\"time_str\":\"today\",\"last_time\":100,\"title\":\"First steps\",\"user_id\":5,"
            + "\"user_name\":\"Anna\",\"can_do\":[201],\"content\":[{\"type\":\"text\",\"data\":\"He walked today\"}]}}";
    /**
     * One comment, post 1; its more_params newest value 1 is the cursor the reply step expects
     * back as newest=1 when newer comments are asked for.
     */
    private static final String POSTS = "{\"success\":true,\"data\":{\"max_post_id\":1,\"posts\":[{\"post_id\":1,"
            + "\"topic_id\":77,\"quote_post_id\":0,\"quote_text\":\"\",\"quote_user_name\":\"\",\"flowers\":0,"
            + "\"time_str\":\"now\",\"user_id\":6,\"user_name\":\"Bea\","
            + "\"content\":[{\"type\":\"text\",\"data\":\"Congratulations from Bea\"}]}],\"more_params\":{\"newest\":\"1\"}}}";
    /**
     * Post 2, the reply's own row, answered to the post/list request that carries direction=1.
     */
    private static final String REPLY = "{\"success\":true,\"data\":{\"max_post_id\":2,\"posts\":[{\"post_id\":2,"
            + "\"topic_id\":77,\"quote_post_id\":0,\"quote_text\":\"\",\"quote_user_name\":\"\",\"flowers\":0,"
            + "\"time_str\":\"now\",\"user_id\":9,\"user_name\":\"Cleo\",\"content\":[{\"type\":\"text\",\"data\":\"Well done\"}]}]}}";

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void showsTheTopicAndTheCommentsFromTheServer() throws Exception {
        // The first page's topic holds a GIF too.
        String[] topic = {TOPIC.replace("}]}}", "},{\"type\":\"gif\",\"url\":\"\",\"thumb\":\"\"}]}}")};
        // topic is a one-element array, so the handler reads topic[0] afresh on each request and
        // the later swap to plain TOPIC reaches it. The checks run in order: the reply send, then
        // direction=1, which must come before the plain post/list test because both contain
        // post/list, then the comments, then the topic; anything else gets success false.
        try (LocalServer server = new LocalServer(request -> request.contains("do=post_edit") ? "{\"success\":true,\"post_id\":2}"
                : request.contains("post/list") && request.contains("direction=1") ? REPLY : request.contains("post/list") ? POSTS
                : request.contains("do=topic") ? topic[0] : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            // The URL route returns the intent it builds from topic_id, so the page opens with the
            // same extras a link would give it.
            Intent intent = UrlCtrlUtil.gotoCangjinggeDetail(app, new Intent().putExtra("topic_id", "77"));
            TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
            android.widget.ListView list = activity.findViewById(com.prinodor.mmbang.R.id.list);
            // Texts are gathered on every poll because scrolling to the end can take the topic's
            // rows off screen; the asserts below only need each text to have been seen once.
            StringBuilder seen = new StringBuilder();
            LocalServer.waitFor(() -> {
                seen.append(LocalServer.texts(activity.getWindow().getDecorView()));
                // The user scrolls down past the topic to its comments.
                list.setSelection(list.getCount() - 1);
                return seen.indexOf("[Bea]") >= 0;
            });
            String shown = seen.toString();

            // The topic request must carry the id taken from the route's topic_id extra.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("do=topic") && u.contains("topic_id=77")));
            // The comments must be requested with is_wonderful=1.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("post/list") && u.contains("is_wonderful=1")));
            // The topic's title and author, then the comment's author (text runs through the emoticon map).
            assertTrue(shown, shown.contains("[First steps]") && shown.contains("[Anna]") && shown.contains("[Bea]"));
            // The share hint of a first visit keeps to its corner, above the reply bar's 分享.
            View hint = activity.findViewById(R.id.try_share), frame = activity.findViewById(R.id.frameLayout);
            // The hint's size is checked only once it is shown with a width, so the checks never
            // read a view that has not been laid out.
            assertTrue(LocalServer.waitFor(() -> hint.isShown() && hint.getWidth() > 0));
            // density converts dp to pixels; e.g. at density 2.75 the hint may be at most 66 px
            // each way, and its right and bottom edges must equal the frame's width and height.
            float dp = activity.getResources().getDisplayMetrics().density;
            assertTrue(hint.getWidth() + "x" + hint.getHeight(), hint.getWidth() <= 24 * dp && hint.getHeight() <= 24 * dp
                    && hint.getRight() == frame.getWidth() && hint.getBottom() == frame.getHeight());
            // Its GIF shows in the topic's text with a play button.
            list.setSelection(0);
            // Scrolled back to the top, the GIF part's row must show its play button.
            assertTrue(LocalServer.waitFor(() -> activity.findViewById(com.prinodor.mmbang.R.id.item_img_gif_play) != null
                    && activity.findViewById(com.prinodor.mmbang.R.id.item_img_gif_play).isShown()));
            // Topic requests get the plain TOPIC from here on, so the second page opened below has
            // no GIF part.
            topic[0] = TOPIC;

            // A reply: the page asks for the comments after the last one shown, by the cursor the list came with.
            activity.findViewById(com.prinodor.mmbang.R.id.btnReply).performClick();
            ((android.widget.EditText) activity.findViewById(com.prinodor.mmbang.R.id.widget_view_input_et_input)).setText("Well done");
            // After the send, the test expects a post/list request with direction=1, which REPLY
            // answers with its row.
            activity.findViewById(com.prinodor.mmbang.R.id.widget_view_input_tv_send).performClick();
            // Each poll scrolls to the end before looking, since the reply's row is expected at
            // the bottom of the list.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> {
                list.setSelection(list.getCount() - 1);
                return LocalServer.texts(activity.getWindow().getDecorView()).contains("[Cleo]");
            }));
            // newest=1 is the more_params value from POSTS, sent back as the cursor for comments
            // after those shown.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("post/list") && u.contains("direction=1")
                    && u.contains("newest=1")));

            // The share sheet offers the platforms; QQ's answer (no QQ here) is told to the user.
            activity.findViewById(com.prinodor.mmbang.R.id.iv_share).performClick();
            // The share tap opens a dialog, and its decor view is searched for the platform
            // entries by tag.
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // String.valueOf and string concatenation both turn a missing view into the text null,
            // so one contains check covers all three tags.
            String platforms = String.valueOf(sheet.findViewWithTag("1")) + sheet.findViewWithTag("2") + sheet.findViewWithTag("4");
            assertTrue(platforms, !platforms.contains("null"));
            // Tag 3's share fails here, and the failure is expected to be told by a toast.
            sheet.findViewWithTag("3").performClick();
            // Idling lets posted work run before the latest toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

            // A group's topic, opened as a topic list opens it, has the reply bar under its list: on opening,
            // unscrolled, at a phone's size, the topic's text and its reply show above the bar.
            Intent plain = new Intent(app, TopicDetailActivity.class).putExtra("topicId", "77").putExtra("bangId", "9");
            TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, plain).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[Bea]"));
            String opened = LocalServer.texts(page.getWindow().getDecorView());
            // Unlike the open helper, the wait above never scrolls, so the topic text, the comment
            // and the reply button must all fit on the first screen.
            assertTrue(opened, opened.contains("[He walked today]") && opened.contains("[Bea]") && opened.contains("[回复楼主]"));

            // The topic's menu offers a report (can_do 201): the report dialog's reasons read their words, and the one
            // tapped is sent as the report's content.
            page.findViewById(com.prinodor.mmbang.R.id.iv_more).performClick();
            // Tag 4101 is the menu's report entry; it opens the report dialog, which becomes the
            // latest one.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(4101).performClick();
            View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String reasons = LocalServer.texts(report);
            // The reasons are matched as one run, so their order in the dialog matters, and the
            // first names the topic's author.
            assertTrue(reasons, reasons.contains("[举报楼主-Anna] [广告] [色情] [敏感信息] [欺诈] [取消]"));
            // report_text1 is the first reason in that run.
            report.findViewById(com.prinodor.mmbang.R.id.report_text1).performClick();
            // The wait ends once any request carries do=topic_report.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("do=topic_report")));
            // The reason is matched in percent-encoded form, as it appears in the recorded request
            // text.
            assertTrue(server.asked.toString(), server.wasAsked("report_content=%E5%B9%BF%E5%91%8A"));
        }
    }

    @Test
    public void aStarredTopicIsListedInMyFavouritesAndStaysStarred() throws Exception {
        // try-with-resources closes the server even when an assertion fails, so the next test can
        // start its own.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // The same intent opens the page twice, so the second page shows what the server keeps
            // after the star.
            Intent topic = new Intent(app, TopicDetailActivity.class).putExtra("topicId", "1").putExtra("bangId", "1");
            TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            View star = page.findViewById(com.prinodor.mmbang.R.id.iv_collect);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[朝阳区哪家医院建档方便]")));
            star.performClick();
            // The wait covers the star request's answer; isSelected is not expected to change at
            // the moment of the click.
            assertTrue(LocalServer.waitFor(star::isSelected));

            // 我的收藏 lists it; opened again, the topic shows starred.
            BangItemListActivity favourites = Robolectric.buildActivity(BangItemListActivity.class,
                    new Intent(app, BangItemListActivity.class).putExtra("fromType", 2)).setup().get();
            // fromType 2 opens the favourites list, and the starred topic's title must be among
            // its rows.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(favourites.getWindow().getDecorView()).contains("[朝阳区哪家医院建档方便]")));
            TopicDetailActivity again = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            // A freshly built page must come up with the star selected, showing the starred state
            // outlives the first page.
            assertTrue(LocalServer.waitFor(() -> again.findViewById(com.prinodor.mmbang.R.id.iv_collect).isSelected()));
            // the topic counts her among those who keep it
            assertEquals("1", ((TextView) again.findViewById(com.prinodor.mmbang.R.id.tv_collect_cnt)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFlowerGivenRaisesTheTopicsCountAndASecondIsRefused() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // 阿福爸爸's topic, with no flower yet, open on two pages
            Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "2").putExtra("bangId", "3");
            // Both pages load before any flower is given, so the second still offers the flower
            // button after the first has used it.
            TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            TopicDetailActivity other = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[八个月宝宝的第一份辅食]")
                    && LocalServer.texts(other.getWindow().getDecorView()).contains("[八个月宝宝的第一份辅食]")));
            page.findViewById(com.prinodor.mmbang.R.id.iv_flower).performClick();
            // The success toast marks the server's answer; idling next lets any count update
            // posted with it run.
            assertTrue(LocalServer.waitFor(() -> "献花成功".equals(ShadowToast.getTextOfLatestToast())));
            shadowOf(Looper.getMainLooper()).idle();
            // The count goes from none to 1.
            assertEquals("1", ((TextView) page.findViewById(com.prinodor.mmbang.R.id.tv_flower_cnt)).getText().toString());
            String shown = LocalServer.texts(page.getWindow().getDecorView());
            // The flowers line under the topic shows the new count too.
            assertTrue(shown, shown.contains("[1 朵鲜花]"));

            // the other page still offers 献花: a second flower is refused, and its count stays
            other.findViewById(com.prinodor.mmbang.R.id.iv_flower).performClick();
            assertTrue(LocalServer.waitFor(() -> "你已经献过花了".equals(ShadowToast.getTextOfLatestToast())));
            // The refused flower leaves the second page's count hidden, as it was with no flower.
            assertEquals(View.GONE, other.findViewById(com.prinodor.mmbang.R.id.tv_flower_cnt).getVisibility());

            // opened again, the topic shows her flower given, and its avatars row lists her as the giver
            TopicDetailActivity again = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            // [已献花] in the text shows a fresh page knows the flower was given.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(again.getWindow().getDecorView()).contains("[已献花]")));
            // The flower button is disabled once the flower is given, so it cannot be tapped again
            // on this page.
            assertTrue(!again.findViewById(com.prinodor.mmbang.R.id.iv_flower).isEnabled());
            View givers = again.findViewById(com.prinodor.mmbang.R.id.ll_flowers_people);
            // iv_p_0 is the first avatar in the givers row.
            assertTrue(givers.isShown() && again.findViewById(com.prinodor.mmbang.R.id.iv_p_0).isShown());
            givers.performClick();
            // The givers row starts FriendsActivity; its intent is checked by class and reused to
            // build that screen.
            Intent list = shadowOf(again).getNextStartedActivity();
            assertEquals(FriendsActivity.class.getName(), list.getComponent().getClassName());
            FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, list).setup().get();
            // The giver's name must appear in the list that opens.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(friends.getWindow().getDecorView()).contains("[小雨妈妈]")));
            // its bar's back mark is its only one: none stands at the foot of the list
            assertNull(friends.findViewById(com.prinodor.mmbang.R.id.leftBtn));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAuthorsTopicsAndFansAreCounted() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            // 小雨妈妈's topic: she wrote two topics, and 阿福爸爸 follows her
            Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "1").putExtra("bangId", "1");
            TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
            // The author's row is inflated once the topic is bound.
            assertTrue(LocalServer.waitFor(() -> page.findViewById(com.prinodor.mmbang.R.id.tv_topics_num) != null));
            TextView topics = page.findViewById(com.prinodor.mmbang.R.id.tv_topics_num), fans = page.findViewById(com.prinodor.mmbang.R.id.tv_follower_num);
            // Waits until the row shows its topic count; the fans count is then read as it stands.
            assertTrue(LocalServer.waitFor(() -> topics.isShown() && "话题2".equals(topics.getText().toString())));
            assertEquals("粉丝1", fans.getText().toString());
            // he follows her: her header offers no 关注TA
            assertEquals("已关注", ((TextView) page.findViewById(com.prinodor.mmbang.R.id.tv_follow)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMoreMenuOffersWhatTheUserMayDoAndItsActionsShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 小雨妈妈's topics: 朝阳区... in 北京同城帮, 六月宝宝报到 in 2027年6月宝宝帮, whose manager is 阿福爸爸
        Intent other = new Intent(app, TopicDetailActivity.class).putExtra("topicId", "1").putExtra("bangId", "1");
        // Topic 3 in group 2 is in the group the first server's user manages; topic 1 in group 1
        // is in a group he does not manage.
        Intent managed = new Intent(app, TopicDetailActivity.class).putExtra("topicId", "3").putExtra("bangId", "2");
        // Opens the group's topic list, used to check the pin and, later, the deletion.
        Intent group = new Intent(app, BangItemListActivityNew.class).putExtra("bang_id", "2");
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            // another's topic: 举报 only
            String menu = menu(open(other, "[朝阳区哪家医院建档方便]"));
            // "置顶]" with no opening bracket matches every pin entry at once, so one check rules
            // them all out.
            assertTrue(menu, menu.contains("[举报]") && !menu.contains("[删除]") && !menu.contains("置顶]") && !menu.contains("[禁言]"));

            // in the group he manages: 举报, 帮内置顶 and 禁言 too; pinned, the topic shows above the group's list
            TopicDetailActivity page = open(managed, "[六月宝宝报到]");
            menu = menu(page);
            assertTrue(menu, menu.contains("[举报]") && menu.contains("[帮内置顶]") && menu.contains("[禁言]") && !menu.contains("[删除]"));
            // Tag 4098 is the in-group pin, and the alert that follows must be confirmed with its
            // positive button.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(4098).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(LocalServer.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
            // The group list is built after the pin, so its answer is requested after the pin was
            // made.
            BangItemListActivityNew list = Robolectric.buildActivity(BangItemListActivityNew.class, group).setup().get();
            assertTrue(LocalServer.waitFor(() -> list.findViewById(R.id.stick_topics) != null
                    && LocalServer.texts(list.findViewById(R.id.stick_topics)).contains("六月宝宝报到")));
            // opened again, it offers the pin's undoing
            assertTrue(menu(open(managed, "[六月宝宝报到]")).contains("[取消帮内置顶]"));

            // The menu is reopened on the first page so the latest dialog is its menu, not the one
            // from the page opened just before.
            menu(page);
            // Tag 4102 opens the ban dialog, and ban_3days picks one of its lengths.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(4102).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ban_3days).performClick();
            assertTrue(LocalServer.waitFor(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast())));
        }
        // A second server, built with the topic author's name, for the own-topic checks.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // her own topic: 删除, not 举报; deleted, it leaves the group's list
            TopicDetailActivity page = open(managed, "[六月宝宝报到]");
            String menu = menu(page);
            assertTrue(menu, menu.contains("[删除]") && !menu.contains("[举报]"));
            // Tag 4100 is delete, confirmed in the alert.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(4100).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Deleting the topic closes its page.
            assertTrue(LocalServer.waitFor(page::isFinishing));
            BangItemListActivityNew list = Robolectric.buildActivity(BangItemListActivityNew.class, group).setup().get();
            // The group's name is awaited first, so the absence check below runs on a loaded list
            // rather than an empty one.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list.getWindow().getDecorView()).contains("[2027年6月宝宝帮]")));
            assertTrue(LocalServer.texts(list.getWindow().getDecorView()), !LocalServer.texts(list.getWindow().getDecorView()).contains("六月宝宝报到"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRepliesMenuLetsTheManagerMakeItTheEssenceAndItsAuthorDeleteIt() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // her topic in 北京同城帮, which she manages: 阿福爸爸's reply, then hers
            Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "1").putExtra("bangId", "1");
            // open scrolls down until the first reply's text shows.
            TopicDetailActivity page = open(topic, "我们在妇幼建的档");
            // his reply bears a talent's mark by his name; hers none
            assertTrue(row(page, "我们在妇幼建的档").findViewById(R.id.iv_talent_icon).isShown());
            // Scrolling further brings her own reply into view; its talent mark must be GONE, not
            // merely invisible.
            assertEquals(View.GONE, row(open(page, "谢谢，去看看"), "谢谢，去看看").findViewById(R.id.iv_talent_icon).getVisibility());
            // tap scrolls to the reply, taps its text and returns the texts of the dialog that
            // opens.
            String menu = tap(page, "我们在妇幼建的档");
            assertTrue(menu, menu.contains("[举报]") && menu.contains("[设为精华]") && menu.contains("[禁言]") && !menu.contains("[删除]"));
            // The entry is found in the menu dialog's decor view by its text and tapped there.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为精华");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The reply's row must now read with the [!essence] mark before its text.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[!essence] 我们在妇幼建的档")));
            assertTrue(tap(page, "我们在妇幼建的档").contains("[取消精华]"));
            // The menu opened by the check above is closed before the next reply's menu is opened.
            ShadowDialog.getLatestDialog().dismiss();

            menu = tap(page, "谢谢，去看看");
            assertTrue(menu, menu.contains("[删除]") && !menu.contains("[举报]"));
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The deleted reply must leave the page without the page being reopened.
            assertTrue(LocalServer.waitFor(() -> !LocalServer.texts(page.getWindow().getDecorView()).contains("谢谢，去看看")));
            // opened again, the page has only 阿福爸爸's reply
            String shown = LocalServer.texts(open(topic, "我们在妇幼建的档").getWindow().getDecorView());
            assertTrue(shown, !shown.contains("谢谢，去看看"));
            // the reply icon on his row, 回复阿福爸爸: her new row shows his reply quoted
            row(page, "我们在妇幼建的档").findViewById(R.id.iv_reply_icon).performClick();
            ((TextView) page.findViewById(R.id.widget_view_input_et_input)).setText("是哪个门诊建的？");
            page.findViewById(R.id.widget_view_input_tv_send).performClick();
            // The new row is found by its quote header, which names the first floor, and must hold
            // the sent text.
            String reply = LocalServer.texts(row(open(page, "回复 1楼 阿福爸爸"), "回复 1楼 阿福爸爸"));
            assertTrue(reply, reply.contains("[是哪个门诊建的？]"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aKeptTopicShowsTheOtherTopicsOfItsGroupUnderIt() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // The app starts: the home's answer turns the related topics on.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The 我 tab's text marks the main screen as loaded, so its answer has been handled
            // before the favourites open.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[我]")));
            // 我的收藏: her kept topic, in 辅食交流帮, opens; under it, the group's other topic, which opens in turn.
            BangItemListActivity favourites = Robolectric.buildActivity(BangItemListActivity.class,
                    new Intent(app, BangItemListActivity.class).putExtra("fromType", 2)).setup().get();
            // The favourites list; its first row after the headers is the kept topic.
            android.widget.ListView kept = favourites.findViewById(R.id.listView);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(kept).contains("[八个月宝宝的第一份辅食]")));
            View row = kept.getChildAt(kept.getHeaderViewsCount());
            // performItemClick gets the row's own position, as a real tap would pass it.
            kept.performItemClick(row, kept.getPositionForView(row), 0);
            // The started intent opens the topic, and open waits until the related topic's title
            // shows under it.
            TopicDetailActivity page = open(shadowOf(favourites).getNextStartedActivity(), "[先加米粉还是先加菜泥]");
            android.view.ViewGroup related = page.findViewById(R.id.recommend_content);
            assertTrue(related.isShown());
            // The first related entry opens its topic through another started intent.
            related.getChildAt(0).performClick();
            open(shadowOf(page).getNextStartedActivity(), "[医生说先加强化铁米粉，你们怎么加的？]");
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTalentPinsHisOwnTopicAtTheTopOfHisPage() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            // his own topic: 话题置顶
            Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "2").putExtra("bangId", "3");
            TopicDetailActivity page = open(topic, "[八个月宝宝的第一份辅食]");
            // his card under the topic marks him a talent, by his name
            View mark = page.findViewById(R.id.talent_icon);
            // Waits for the mark to be laid out before its size is compared.
            assertTrue(LocalServer.waitFor(() -> mark.isShown() && mark.getHeight() > 0));
            // The mark must be square at 16 dp rounded to pixels; e.g. at density 1.5 that is 24
            // px each way.
            assertTrue(mark.getWidth() == mark.getHeight() && mark.getHeight() == Math.round(16 * page.getResources().getDisplayMetrics().density));
            String menu = menu(page);
            assertTrue(menu, menu.contains("[话题置顶]"));
            // Tag 4103 is the topic pin, confirmed in the alert.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(4103).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(LocalServer.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));

            // his page (the author's name over the topic) lists it first, pinned, above his newer topic
            page.findViewById(R.id.tv_title).performClick();
            // The author's name over the topic opens his personal page through a started intent.
            PersonalActivityNew person = Robolectric.buildActivity(PersonalActivityNew.class, shadowOf(page).getNextStartedActivity()).setup().get();
            android.widget.ListView list = person.findViewById(R.id.fragment_other_people_listView);
            StringBuilder rows = new StringBuilder();
            assertTrue(LocalServer.waitFor(() -> {
                // The rows are rebuilt on each poll, so text from earlier tries does not pile up.
                rows.setLength(0);
                // Every adapter position is bound with getView, not only the rows laid out on
                // screen, so the order check sees the whole list.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
                return rows.indexOf("先加米粉还是先加菜泥") >= 0;
            }));
            // [!top] marks the pinned row, and the pinned title's index must come before the newer
            // topic's.
            assertTrue(rows.toString(), rows.indexOf("[[!top] 八个月宝宝的第一份辅食]") >= 0 && rows.indexOf("八个月") < rows.indexOf("先加米粉"));
            // opened again, the topic offers the pin's undoing
            assertTrue(menu(open(topic, "[八个月宝宝的第一份辅食]")).contains("[取消话题置顶]"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGuideLinkInATopicOpensTheCitysGuidesWhoseGuideTakesAComment() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // her topic links 北京's guides of 医院
            TopicDetailActivity page = open(new Intent(app, TopicDetailActivity.class).putExtra("topicId", "1").putExtra("bangId", "1"), "[北京同城指南：医院]");
            // tapRow climbs from the link's text to the view that takes taps.
            tapRow(page.getWindow().getDecorView(), "北京同城指南：医院");
            com.prinodor.mmbang.activity.WorkGuideFragmentActivity guides = Robolectric.buildActivity(com.prinodor.mmbang.activity.WorkGuideFragmentActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            // The city's guides list must show the guide's title.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guides.getWindow().getDecorView()).contains("[北京建档一步步]")));
            String shown = LocalServer.texts(guides.getWindow().getDecorView());
            // The city and two category names show on the guides screen.
            assertTrue(shown, shown.contains("[北京]") && shown.contains("[医院]") && shown.contains("[月子]"));

            // the guide opens with its sections and comment; a comment sent joins them
            tapRow(guides.getWindow().getDecorView(), "北京建档一步步");
            // Built from the intent the guides list started.
            com.prinodor.mmbang.activity.DetailActivity guide = Robolectric.buildActivity(com.prinodor.mmbang.activity.DetailActivity.class,
                    shadowOf(guides).getNextStartedActivity()).setup().get();
            // (the guide and its comments come in two answers)
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guide.getWindow().getDecorView()).contains("[妇幼建档要提前一周约号]")
                    && LocalServer.texts(guide.getWindow().getDecorView()).contains("[北京建档一步步]")));
            shown = LocalServer.texts(guide.getWindow().getDecorView());
            // (not the comment on the knowledge page of the same number)
            assertTrue(shown, shown.contains("[北京建档一步步]") && shown.contains("[孕12周前后，带身份证和母子健康手册去医院]") && !shown.contains("很有用，谢谢"));
            // The reply button starts the input screen for a result.
            guide.findViewById(R.id.btnReply).performClick();
            // The intent that started the input is kept so its result can be delivered back later.
            ShadowActivity.IntentForResult input = shadowOf(guide).getNextStartedActivityForResult();
            com.prinodor.mmbang.activity.CreateTopicInputActivity reply = Robolectric.buildActivity(com.prinodor.mmbang.activity.CreateTopicInputActivity.class,
                    input.intent).setup().get();
            ((TextView) reply.findViewById(R.id.etContent)).setText("朝阳妇幼也可以建档");
            // rightBtn sends the comment; the input screen is expected to finish once the comment
            // has gone.
            reply.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(reply::isFinishing));
            // The input's result code and intent are handed to the guide with receiveResult,
            // matched by the intent that started the input.
            shadowOf(guide).receiveResult(input.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guide.getWindow().getDecorView()).contains("[朝阳妇幼也可以建档]")));

            // the city button, then 上海, which has no guides: the screen empties to its tip
            guides.findViewById(R.id.rightBtn).performClick();
            // The city button starts the chooser for a result.
            ShadowActivity.IntentForResult choose = shadowOf(guides).getNextStartedActivityForResult();
            android.app.Activity cities = Robolectric.buildActivity(com.prinodor.mmbang.activity.CityChooseListActivity.class, choose.intent).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(cities.getWindow().getDecorView()).contains("[S] [上海]")));
            // The chooser's list is the first child of the content view.
            android.widget.ExpandableListView list = (android.widget.ExpandableListView) ((android.view.ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
            // The last laid-out child is the city tapped, the one with no guides.
            View city = list.getChildAt(list.getChildCount() - 1);
            list.performItemClick(city, list.getPositionForView(city), 0);
            // The chooser's result goes back to the guides screen the same way the comment's did.
            shadowOf(guides).receiveResult(choose.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guides.getWindow().getDecorView()).contains("[上海] [暂无数据]")));
            // The first city's guide must be gone from the list.
            assertTrue(!LocalServer.texts(guides.getWindow().getDecorView()).contains("北京建档一步步"));
        }
    }

    @Test
    public void aTopicWhoseGroupHasNoIconShowsTheTopicUnderItsGroup() throws Exception {
        // The topic's group comes without its icons.
        String topic = TOPIC.replace("\"bang_title\"", "\"bang\":{\"title\":\"Spring babies\"},\"bang_title\"");
        // The topic answer now has a bang object holding only a title, placed before bang_title.
        try (LocalServer server = new LocalServer(request -> request.contains("post/list") ? POSTS
                : request.contains("do=topic") ? topic : "{\"success\":false}")) {
            TopicDetailActivity page = open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                    .putExtra("topicId", "77"), "[He walked today]");
            // The group name still shows when the group comes without icons.
            assertEquals("Spring babies", ((TextView) page.findViewById(R.id.tv_bang_name)).getText().toString());
        }
    }

    /** Taps the row (the nearest view that takes taps) around the view that shows the text. */
    static void tapRow(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, and
        // only the first match is used.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The climb stops at the first ancestor with a click listener, so the text is expected to
        // sit inside a view that takes taps.
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /** The page's list row that shows the text. */
    private static View row(TopicDetailActivity page, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Climbs until the parent is the page's list, so the returned view is the list row holding
        // the text.
        View row = found.get(0);
        while (row.getParent() != page.findViewById(R.id.list)) row = (View) row.getParent();
        return row;
    }

    /** Taps the text view that shows the text (on a page, scrolled down to it), and answers the texts of the dialog it opened. */
    private static String tap(Object where, String text) throws InterruptedException {
        // A View is searched as given; a page is first scrolled by open until the text shows.
        View root = where instanceof View ? (View) where : open((TopicDetailActivity) where, text).getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is tapped, then the newest dialog is read, which is the one the tap
        // opened.
        found.get(0).performClick();
        return LocalServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The topic's page, once it shows the given text, scrolled down to it as a user does. */
    private static TopicDetailActivity open(Intent topic, String shown) throws InterruptedException {
        // Builds and starts the page, then waits as the overload below does.
        return open(Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get(), shown);
    }

    private static TopicDetailActivity open(TopicDetailActivity page, String shown) throws InterruptedException {
        android.widget.ListView list = page.findViewById(R.id.list);
        assertTrue(LocalServer.waitFor(() -> {
            // The list is scrolled to its end only while the text is missing, so a page already
            // showing it stays where it is.
            if (!LocalServer.texts(page.getWindow().getDecorView()).contains(shown)) list.setSelection(list.getCount() - 1);
            return LocalServer.texts(page.getWindow().getDecorView()).contains(shown);
        }));
        return page;
    }

    /** The texts of the topic's 更多 menu, opened. */
    private static String menu(TopicDetailActivity page) {
        // The dialog is read straight after the tap, so the caller's later getLatestDialog calls
        // act on this menu.
        page.findViewById(R.id.iv_more).performClick();
        return LocalServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aReplyWhoseSendFailsIsOfferedAgain() throws Exception {
        // The server closes the reply's sends unanswered until it is back: 上传失败 offers 重试, which sends the reply again.
        boolean[] down = {true};
        // down is a one-element array, so the handler reads the flag the test flips later.
        try (LocalServer server = new LocalServer(request -> {
            // While down, a reply send throws instead of answering; other requests are answered as
            // in the first test.
            if (request.contains("do=post_edit") && down[0]) throw new IllegalStateException("no answer");
            return request.contains("do=post_edit") ? "{\"success\":true,\"post_id\":2}"
                    : request.contains("post/list") && request.contains("direction=1") ? REPLY : request.contains("post/list") ? POSTS
                    : request.contains("do=topic") ? TOPIC : "{\"success\":false}";
        })) {
            TopicDetailActivity page = open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                    .putExtra("topicId", "77").putExtra("bangId", "9"), "[Bea]");
            page.findViewById(R.id.btnReply).performClick();
            ((TextView) page.findViewById(R.id.widget_view_input_et_input)).setText("Well done");
            page.findViewById(R.id.widget_view_input_tv_send).performClick();
            // The alert's message is read from its shadow; String.valueOf keeps a null message
            // from failing the equals check.
            assertTrue(LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "上传失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
            // The flag is cleared before the retry, so the second send gets post_id 2 and the
            // newer-comments request is answered with REPLY.
            down[0] = false;
            // The positive button is the retry.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The retried reply's row shows once the newer-comments answer has been bound.
            open(page, "[Cleo]");
        }
    }
}
