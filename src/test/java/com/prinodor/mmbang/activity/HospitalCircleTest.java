/*
 * Runs hospital circles under Robolectric against a StandIn or a LocalServer. The long test
 * follows one user from the group map to the home card. Each next screen is built from the intent
 * last started on the application's shadow, so the taps have to happen in the order shown. Results
 * from chooser and input screens are passed back to their callers with receiveResult. The helpers
 * find shown views by type or text, and wait for texts to appear in order. pull simulates a finger
 * pulling a list down, and row finds a list row by its text.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Hospital circles (同城医院) against the server stand-in: the group map's 同城医院 tab, its city chooser and sorts; joining a
 * hospital, which then opens from 我的帮; its page (title and its list of her hospitals, menu, 话题 with a reply and a flower, 攻略, 医生, 妈妈, 医院简介, a new
 * topic); and 设为产检医院 from the profile, whose hospital the home's 产检 card then opens. A page's title lists the circles
 * that the user joined before too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HospitalCircleTest {

    @Test
    public void hospitalsListByCityAndSortAndTheirCirclesShowAndTakeTopicsRepliesAndFlowers() throws Exception {
        // Both resources are closed when the try ends, StandIn first and then the tab-group
        // resource.
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();

            // 全部帮 → 同城医院 → 选择城市: the cities by letter; 北京 lists its hospitals, most members first (热门).
            BangMapActivity map = Robolectric.buildActivity(BangMapActivity.class, new Intent(app, BangMapActivity.class)).setup().get();
            ((ListView) map.findViewById(R.id.listView)).performItemClick(null, 5, 5);
            // rightBtn opens the city chooser. pickCity takes the chooser's intent as the next
            // started activity, so it must come straight after this tap.
            map.findViewById(R.id.rightBtn).performClick();
            pickCity(map, "北京");
            assertTrue(waitForInOrder(map, "海淀妇幼医院", "朝阳社区医院", "北京妇产医院"));
            // 等级, pulled to load (there is no location here): the highest grade first.
            map.findViewById(R.id.tabitem1).performClick();
            // The new sort is read only after a pull, because no location is available to load it.
            pull(map);
            assertTrue(waitForInOrder(map, "北京妇产医院", "海淀妇幼医院", "朝阳社区医院"));
            // 加入 counts her in: 300 members become 301.
            row(map, "海淀妇幼医院").findViewById(R.id.joinbtn).performClick();
            assertTrue(LocalServer.waitFor(() -> shows(row(map, "海淀妇幼医院"), R.drawable.icon_joined3)));
            // A second pull reloads the list from the server, so the member count shown is the one
            // after joining.
            pull(map);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(row(map, "海淀妇幼医院")).contains("[301]")));

            // The hospital is in 我的帮, and opens its page there: its title, 退出 in its menu, its 话题 first.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[帮帮]"));
            main.findViewById(R.id.menu_main_ll_bang).performClick();
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.bang_recycler_view) != null
                    && LocalServer.texts(main.findViewById(R.id.bang_recycler_view)).contains("[海淀妇幼医院]")));
            row(main.findViewById(R.id.bang_recycler_view), "海淀妇幼医院").performClick();
            // The page's intent was started on the application and not on the main activity, so it
            // is taken from the application's shadow.
            HospitalDetailActivitGroup page = Robolectric.buildActivity(HospitalDetailActivitGroup.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> "海淀妇幼医院".contentEquals(((TextView) page.findViewById(R.id.naviTitle)).getText())
                    && LocalServer.texts(page.getWindow().getDecorView()).contains("[海淀妇幼周末有产科门诊吗？]")));
            // The title lists her hospitals, then 同城医院.
            page.findViewById(R.id.naviTitle).performClick();
            assertTrue(LocalServer.texts(shadowOf(app).getLatestPopupWindow().getContentView()),
                    LocalServer.texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("[海淀妇幼医院] [同城医院]"));
            // Dismissed so that the next getLatestPopupWindow returns the menu and not this title
            // list.
            shadowOf(app).getLatestPopupWindow().dismiss();
            page.findViewById(R.id.rightBtn).performClick();
            View menu = shadowOf(app).getLatestPopupWindow().getContentView();
            assertTrue(LocalServer.texts(menu), LocalServer.texts(menu).contains("[退出医院]"));
            // 医院简介: about, address, telephone.
            row(menu, "医院简介").performClick();
            HospitalInfoActivity info = Robolectric.buildActivity(HospitalInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(info.getWindow().getDecorView())
                    .contains("[北京市海淀区示例街2号] [010-00000002] [海淀区的妇幼保健院，孕检和儿保一站办齐\r\n儿科有新生儿随访门诊]")));

            // A topic: its reply; 献花 counts one; her reply shows first.
            tap(page, "海淀妇幼周末有产科门诊吗？");
            TopicDetailListActivity topic = Robolectric.buildActivity(TopicDetailListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[周六上午有]")));
            // A circle's topic has no author's row with flowers and 写评论 under it (its bars hold them).
            assertFalse(LocalServer.texts(topic.findViewById(R.id.list)).contains("[写评论]"));
            topic.findViewById(R.id.iv_flower).performClick();
            assertTrue(LocalServer.waitFor(() -> "1".contentEquals(((TextView) topic.findViewById(R.id.tv_flower_cnt)).getText())));
            topic.findViewById(R.id.btnReply).performClick();
            // The reply intent is kept because receiveResult needs it to pair the reply screen's
            // result with the topic.
            Intent replying = shadowOf(app).getNextStartedActivity();
            CreateTopicInputActivity reply = Robolectric.buildActivity(CreateTopicInputActivity.class, replying).setup().get();
            ((TextView) reply.findViewById(R.id.etContent)).setText("我们周六去过");
            reply.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(reply::isFinishing));
            // The two screens were built separately, so the test passes the reply screen's result
            // code and intent back to the topic itself.
            shadowOf(topic).receiveResult(replying, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[我们周六去过]")));
            // Scrolled down past the topic: her reply above the one before.
            ListView replies = topic.findViewById(R.id.list);
            // Moving to the last row puts the later rows on screen. waitForInOrder reads only
            // views that exist.
            replies.setSelection(replies.getCount() - 1);
            assertTrue(waitForInOrder(topic, "我们周六去过", "周六上午有"));

            // 攻略, 医生 (a doctor's page with the comments on him, and his summary), 妈妈 (she is one now).
            page.findViewById(R.id.tabitem1).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[海淀妇幼建档全流程：先去社区建小卡]")));
            page.findViewById(R.id.tabitem3).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[李医生]")));
            tap(page, "李医生");
            TopicDetailListActivity doctor = Robolectric.buildActivity(TopicDetailListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(doctor.getWindow().getDecorView()).contains("[讲得很清楚]")));
            // Her comment on him shows first, and the comments before it once each.
            doctor.findViewById(R.id.btnReply).performClick();
            Intent commenting = shadowOf(app).getNextStartedActivity();
            CreateTopicInputActivity comment = Robolectric.buildActivity(CreateTopicInputActivity.class, commenting).setup().get();
            ((TextView) comment.findViewById(R.id.etContent)).setText("李医生约号很方便");
            comment.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(comment::isFinishing));
            shadowOf(doctor).receiveResult(commenting, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
            assertTrue(waitForInOrder(doctor, "李医生约号很方便", "讲得很清楚"));
            String comments = LocalServer.texts(doctor.getWindow().getDecorView());
            // indexOf equals lastIndexOf only when the earlier comment appears exactly once.
            assertEquals(comments, comments.indexOf("[讲得很清楚]"), comments.lastIndexOf("[讲得很清楚]"));
            doctor.findViewById(R.id.iv_more).performClick();
            DoctorInfoActivity summary = Robolectric.buildActivity(DoctorInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(summary.getWindow().getDecorView()).contains("[擅长孕期营养和体重管理]")));
            page.findViewById(R.id.tabitem4).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[阿福爸爸]")
                    && LocalServer.texts(page.getWindow().getDecorView()).contains("[小雨妈妈]")));

            // A new topic in 话题 shows first.
            page.findViewById(R.id.tabitem2).performClick();
            // The page is an activity group, so the new-topic view is in its current child
            // activity and not in its own window.
            View newTopic = page.getLocalActivityManager().getCurrentActivity().findViewById(R.id.newtopicview);
            assertTrue(newTopic.isShown() && newTopic.getHeight() > 0);
            newTopic.performClick();
            CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The text goes into the first shown EditText inside the rich editor.
            find(editor.findViewById(R.id.richEditor), EditText.class).setText("海淀妇幼的停车场在哪里？");
            editor.findViewById(R.id.rightBtn).performClick();
            assertTrue(waitForInOrder(page, "海淀妇幼的停车场在哪里？", "海淀妇幼周末有产科门诊吗？"));

            // The profile's 产检医院: 设置 on a hospital of the list (by distance, the nearest first) shows it there.
            ActivityController<PersonalInfoModifyActivity> profile = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup();
            profile.get().findViewById(R.id.rl_chanjian_hosptial).performClick();
            profile.pause().stop();
            HospitalListTabActivity choose = Robolectric.buildActivity(HospitalListTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            choose.findViewById(R.id.rightBtn).performClick();
            pickCity(choose, "北京");
            // Distance order: 朝阳社区医院 comes first here, while the hot sort above put 海淀妇幼医院 first.
            assertTrue(waitForInOrder(choose, "朝阳社区医院", "北京妇产医院", "海淀妇幼医院"));
            row(choose, "朝阳社区医院").findViewById(R.id.joinbtn).performClick();
            assertTrue(LocalServer.waitFor(() -> shows(row(choose, "朝阳社区医院"), R.drawable.btn_has_set)));
            profile.restart().resume();
            assertEquals("朝阳社区医院", ((TextView) profile.get().findViewById(R.id.tv_chanjian_hosptial)).getText().toString());
            // The home's 产检 card shows it, and opens its circle (not joined: at its 攻略).
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(LocalServer.waitFor(() -> home.findViewById(R.id.tv_chanjian_hospital_name) != null && home.findViewById(R.id.tv_chanjian_hospital_name).isShown()
                    && "朝阳社区医院".contentEquals(((TextView) home.findViewById(R.id.tv_chanjian_hospital_name)).getText())));
            // The name shows from the profile at once; the tap follows the hospital's link in the home's answer.
            assertTrue(LocalServer.waitFor(() -> {
                HomeInfoNew answer = ReflectionHelpers.getField(home.getCurrentFragment(), "homeInfo");
                return answer != null && answer.chanjian != null && answer.chanjian.hospital != null;
            }));
            home.findViewById(R.id.tv_chanjian_hospital_name).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            // If no activity was started, this compares null with the class name and fails as a
            // mismatch instead of throwing a NullPointerException.
            assertEquals(HospitalDetailActivitGroup.class.getName(), opened == null ? null : opened.getComponent().getClassName());
            HospitalDetailActivitGroup circle = Robolectric.buildActivity(HospitalDetailActivitGroup.class, opened).setup().get();
            assertTrue(LocalServer.waitFor(() -> "朝阳社区医院".contentEquals(((TextView) circle.findViewById(R.id.naviTitle)).getText())
                    && LocalServer.texts(circle.getWindow().getDecorView()).contains("[建小卡攻略：带上身份证和结婚证]")));
        }
    }

    @Test
    public void aHospitalsTitleListsTheCirclesJoinedBefore() throws Exception {
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("阿福爸爸", "secret2")) {
            Application app = RuntimeEnvironment.getApplication();
            // 阿福爸爸 belongs to the four hospitals' circles: 北京妇产医院's page, as 我的帮 opens it, lists them all in its title's list.
            HospitalVO hospital = new HospitalVO();
            // Only circle_id is set. The title is expected from the server's answer as 北京妇产医院.
            hospital.circle_id = "201";
            HospitalDetailActivitGroup page = Robolectric.buildActivity(HospitalDetailActivitGroup.class, new Intent(app, HospitalDetailActivitGroup.class)
                    .putExtra("tab_index", 1).putExtra("hvo", hospital)).setup().get();
            assertTrue(LocalServer.waitFor(() -> "北京妇产医院".contentEquals(((TextView) page.findViewById(R.id.naviTitle)).getText())));
            page.findViewById(R.id.naviTitle).performClick();
            View titles = shadowOf(app).getLatestPopupWindow().getContentView();
            // The title list is expected to show the circles in this exact order, ending with
            // 同城医院.
            assertTrue(LocalServer.texts(titles), LocalServer.texts(titles).contains("[北京妇产医院] [海淀妇幼医院] [朝阳社区医院] [上海妇产医院] [同城医院]"));
        }
    }

    @Test
    public void aTapOnTheDoctorsLoadMoreRowKeepsThePage() throws Exception {
        // A first page of the 医生 tab with more to come: the list ends in its load-more row, which a finger may tap.
        try (LocalServer server = new LocalServer(request -> request.contains("do=hospital_doctors")
                ? "{\"success\":true,\"is_more\":true,\"data\":[{\"comment\":1,\"id\":5,\"name\":\"李医生\",\"specialize\":\"产科\",\"title\":\"主任医师\"}]}"
                : "{\"success\":false}")) {
            HospitalVO hospital = new HospitalVO();
            hospital.circle_id = "201";
            HospitalDoctorsListActivity doctors = Robolectric.buildActivity(HospitalDoctorsListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HospitalDoctorsListActivity.class).putExtra("hvo", hospital)).setup().get();
            ListView list = doctors.findViewById(R.id.listView);
            assertTrue(LocalServer.waitFor(() -> list.getFooterViewsCount() > 0 && LocalServer.texts(list).contains("[李医生]")));
            // The last position is the footer. Tapping it must not close the page.
            list.performItemClick(null, list.getCount() - 1, 0);
            assertFalse(doctors.isFinishing());
        }
    }

    @Test
    public void aDoctorsPageListsItsCommentsWhenOneComesWithoutContent() throws Exception {
        // The doctor's first page of comments: Bea's comes without its content.
        try (LocalServer server = new LocalServer(request -> request.contains("do=doctor_comments")
                ? "{\"success\":true,\"is_more\":false,\"data\":[{\"_id\":1,\"user_id\":6,\"user_name\":\"Bea\",\"time_str\":\"now\"},"
                + "{\"_id\":2,\"user_id\":7,\"user_name\":\"Cleo\",\"time_str\":\"now\",\"content\":[{\"type\":\"text\",\"data\":\"Very patient\"}]}]}"
                : "{\"success\":false}")) {
            com.prinodor.mmbang.vo.DoctorVO doctor = new com.prinodor.mmbang.vo.DoctorVO();
            doctor.user_id = 5;
            TopicDetailListActivity page = Robolectric.buildActivity(TopicDetailListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    TopicDetailListActivity.class).putExtra("dvo", doctor).putExtra("fromType", 2).putExtra("isFromBang", true)).setup().get();
            assertTrue(LocalServer.texts(page.getWindow().getDecorView()), waitForInOrder(page, "Bea", "Cleo", "Very patient"));
        }
    }

    /** 选择城市, as the screen opened it: the cities by letter, then the city tapped; its choice goes back to the screen. */
    private static void pickCity(Activity from, String name) throws InterruptedException {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CityChooseListActivity cities = Robolectric.buildActivity(CityChooseListActivity.class, opened).setup().get();
        // The chooser is used only once its cities show, grouped under the letters B and S.
        assertTrue(LocalServer.waitFor(() -> LocalServer.texts(cities.getWindow().getDecorView()).contains("[B] [北京] [S] [上海]")));
        ExpandableListView list = find(cities.getWindow().getDecorView(), ExpandableListView.class);
        View city = row(list, name);
        // The row is tapped through the list at its own position, so the chooser sets its result
        // as a real tap would.
        list.performItemClick(city, list.getPositionForView(city), 0);
        // The result goes back to the screen that opened the chooser, which then loads that city.
        shadowOf(from).receiveResult(opened, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /** Waits until the screen shows the texts in this order. */
    private static boolean waitForInOrder(Activity activity, String... texts) throws InterruptedException {
        return LocalServer.waitFor(() -> {
            String shown = LocalServer.texts(activity.getWindow().getDecorView());
            int at = 0;
            for (String text : texts) {
                // Each search starts where the previous text was found. For example, with "[B] [A]
                // [B]" and the texts A, B, A is found at 4 and B at 8. A lone "[B] [A]" fails,
                // because B is never found after A.
                at = shown.indexOf("[" + text + "]", at);
                if (at < 0) return false;
            }
            return true;
        });
    }

    /** A finger pulls the list on show down from its top (after the failed location attempt that the tab starts). */
    private static void pull(Activity activity) {
        // Ten rounds of 100 ms give the tab's location attempt a second to fail before the gesture
        // starts.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = find(activity.getWindow().getDecorView(), PullListView.class);
        long t = SystemClock.uptimeMillis();
        // Touches at y 10, 25, 40 and 55: DOWN, MOVE, MOVE, UP. The action is chosen after y has
        // moved on, so only the final 55 gets UP, after a 45 px drag.
        for (int y = 10, action = MotionEvent.ACTION_DOWN; y <= 55; y += 15, action = y < 55 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Whether the row's button shows the picture. */
    private static boolean shows(View row, int picture) {
        // Compares the resource id the drawable was loaded from, so a change of picture counts
        // even when both pictures look the same.
        return shadowOf(((ImageView) row.findViewById(R.id.joinbtn)).getDrawable()).getCreatedFromResId() == picture;
    }

    /** Taps the row of the list on show that shows the text. */
    private static void tap(Activity activity, String text) {
        ListView list = find(activity.getWindow().getDecorView(), PullListView.class);
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The row (child) that shows the text: of the given view, or of the list on show of the given screen. */
    private static View row(Object where, String text) {
        // An activity stands for its shown PullListView. Any other object is cast to ViewGroup,
        // and only its direct children are searched.
        ViewGroup list = where instanceof Activity ? find(((Activity) where).getWindow().getDecorView(), PullListView.class) : (ViewGroup) where;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LocalServer.texts(list.getChildAt(i)).contains("[" + text + "]")) return list.getChildAt(i);
        }
        // The failure message lists every text in the list, to show which rows were there.
        throw new AssertionError(text + " not in" + LocalServer.texts(list));
    }

    /** The first view of the type on show under v. */
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, with the first match returned. A view that is not shown is never returned.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
