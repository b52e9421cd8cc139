/*
 * Robolectric tests drive MainActivity's me tab and the SettingActivity pages it leads to, with
 * each test answering the app's network requests from a local responder. Some tests open a StandIn
 * with account credentials. Others open a LocalServer whose lambda maps request text to a JSON
 * body. Both are closed by try-with-resources when the test ends. A click records an Intent on the
 * application or activity shadow, and that Intent is passed to the next Robolectric.buildActivity,
 * so each test walks the screens in the order a user taps them. Answers arrive asynchronously, so
 * conditions are polled with LocalServer.waitFor, and the main looper is idled after taps whose
 * work is posted.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.debug.DevSettingActivity;
import com.prinodor.mmbang.debug.PedoMeterActivity;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.nineoclock.CouponActivity;
import com.prinodor.mmbang.nineoclock.SaleActivity;
import com.prinodor.mmbang.o2o.ActivityO2OSplash;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityParentingPhotosComments;
import com.prinodor.mmbang.parenting.BodyWeightManageActivity;
import com.prinodor.mmbang.parenting.BodyWeightRulerActivity;
import com.prinodor.mmbang.recipe.ActivityBabyFoodList;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActionManager;
import unnamed.AppPreferences;
import unnamed.UpdateManager;

/**
 * The personal centre tab: the egg over it, its order, coupon and trial rows, the baby row, the rows of the server's menu,
 * then the settings, the notification switches and the about page with its update check, whose package, against the
 * server stand-in, downloads and goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMeTabTest {

    /**
     * Home answer for the LocalServer tests: two labels, the second named Me, which those tests
     * wait to see before tapping the me tab; meTab instead waits for 我.
     */
    private static final String HOME = "{\"success\":true,\"data\":{\"labels\":[{\"key\":\"home\",\"name\":\"Home\"},"
            + "{\"key\":\"usercenter\",\"name\":\"Me\"}]}}";
    /**
     * Offers a newer version without force_update, so the dialog it opens can be closed with its
     * delete view at the end of the big settings test.
     */
    private static final String UPDATE = "{\"success\":true,\"data\":{\"has_update\":true,\"new_version\":\"9.9.0\"}}";

    /**
     * Served only to a rain/show request that carries place=4; every other egg request falls
     * through to the failure body.
     */
    private static final String EGG = "{\"success\":true,\"data\":{\"type\":\"0\",\"is_show\":true,\"place\":\"4\",\"uniqid\":\"u1\"}}";

    @Test
    public void theCountsShowTheUsersFavouritesAndFlowers() throws Exception {
        // 小雨妈妈 keeps a topic, a 资讯 article and two parenting rows (a place too, which 我的收藏 does not list) and has had two flowers.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // setup runs create, start and resume, so the home request is already made when the
            // poll below begins.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home's answer names the tabs (我 among them); a tap before it is undone when it comes.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[我]")));
            // Opens the me tab; its fragment transaction is posted, hence the idle that follows.
            main.findViewById(R.id.menu_main_ll_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView flowers = main.findViewById(R.id.flower_count_hint);
            // The hint shows only once the user info has loaded, so the poll waits for that
            // instead of reading an empty label.
            assertTrue(LocalServer.waitFor(() -> flowers.isShown()));
            assertEquals("收到2朵鲜花", flowers.getText().toString());
            // Four is one topic plus one article plus two parenting rows; the place is not
            // counted.
            assertEquals("4", ((TextView) main.findViewById(R.id.fragment_user_centre_tv_favoriteNum)).getText().toString());
            // The level row says what its counts are: lollipops and badges.
            String levelRow = LocalServer.texts(main.findViewById(R.id.mine_group));
            // The row text is passed as the failure message so a mismatch prints what was shown.
            assertTrue(levelRow, levelRow.contains("[棒棒糖 0] [勋章 0]"));
        }
    }

    @Test
    public void theUserThatTheMeTabReloadsKeepsHerSessionAndHerCurrentBaby() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[我]")));
            // Keeps the object reference, not a copy of its fields, so the poll below can detect
            // that the tab installed a new UserInfoVO.
            UserInfoVO signedIn = MyApplication.getInstance().getUserInfo();
            main.findViewById(R.id.menu_main_ll_me).performClick();
            // Compared by identity: the loop ends when the reload replaces the object, even if its
            // fields are equal.
            assertTrue(LocalServer.waitFor(() -> MyApplication.getInstance().getUserInfo() != signedIn));

            // 开发者设置 reads the session
            String info = ((TextView) Robolectric.buildActivity(DevSettingActivity.class).setup().get().findViewById(R.id.dev_phone_info_text)).getText().toString();
            // The developer page is built after the reload, so the SID and SKEY lines prove the
            // reloaded user still uses the stored session; each must end with a newline.
            assertTrue(info, info.contains("SID：" + AppPreferences.getSessionId(app) + "\n") && info.contains("SKEY：" + AppPreferences.getSessionKey(app) + "\n"));

            // the weight page: 孕2周, past and without a weight, 补记本周体重 opens the ruler on the week's first day (due 2027-06-01)
            BodyWeightManageActivity.openPage(main, 0f, 0, 0);
            // openPage starts the page through main, and the application shadow holds that Intent
            // for this build.
            BodyWeightManageActivity page = Robolectric.buildActivity(BodyWeightManageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            AdapterView<?> weeks = page.findViewById(R.id.gallery_week);
            // The week gallery fills asynchronously, and selecting or clicking an empty adapter
            // would fail.
            assertTrue(LocalServer.waitFor(() -> weeks.getCount() > 0));
            weeks.setSelection(0);
            // Clears intents started earlier, so the next read returns the one the week click
            // starts and not an older one.
            shadowOf(app).clearNextStartedActivities();
            weeks.performItemClick(weeks.getSelectedView(), 0, 0);
            Intent ruler = shadowOf(app).getNextStartedActivity();
            assertEquals(BodyWeightRulerActivity.class.getName(), ruler.getComponent().getClassName());
            // The ruler receives the day as an eight-digit string under extra_date.
            assertEquals("20260908", ruler.getStringExtra("extra_date"));
        }
    }

    /**
     * A fixed screen size gives views real dimensions, which the width and height check at the end
     * needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBackgroundPictureChosenOnTheMeTabIsSavedAndShownAfterAReload() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // A tap on the tab's background picks a photo, which the server keeps as hers.
            MainActivity main = meTab();
            main.findViewById(R.id.user_center_background).performClick();
            // The background tap must start the picker for a result, not a plain activity, or
            // receiveResult below has nothing to answer.
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "background.jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                // A real 64 by 64 JPEG is written at quality 90 so the upload has an actual image
                // file to send.
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The picker's answer is given as an ArrayList of PhotoModel under imgUrlList, the
            // extra the tab reads.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("imgUrlList", new ArrayList<>(List.of(new PhotoModel(photo.getPath())))));
            // String.valueOf turns a still-null background into the text null, so the poll returns
            // false instead of throwing until the upload's URL arrives.
            assertTrue(LocalServer.waitFor(() -> String.valueOf(MyApplication.getInstance().getUserInfo().profile_background).startsWith(server.url + "/files/")));

            // Started afresh (the app holds no background), the me tab reloads her from the server and shows that picture.
            MyApplication.getInstance().getUserInfo().profile_background = null;
            MainActivity again = meTab();
            ImageView shown = again.findViewById(R.id.user_center_background);
            // A GlideDrawable in the ImageView shows the picture was loaded from the URL.
            assertTrue(LocalServer.waitFor(() -> shown.getDrawable() instanceof GlideDrawable));
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
    }

    @Test
    public void theServersMenuAddsNoSecondOrderOrSettingsRow() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            MainActivity main = meTab();
            ViewGroup menu = main.findViewById(R.id.dynaimic_container);
            // Menu rows are added only after the user info answer, so the count is checked after
            // they exist.
            assertTrue(LocalServer.waitFor(() -> menu.getChildCount() > 0));
            // Texts from the whole root view, so rows from the fixed layout and from the server
            // menu are counted together.
            String shown = LocalServer.texts(main.findViewById(R.id.menu_main_ll_me).getRootView());
            assertTrue(shown, shown.contains("[我的收藏]"));
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
            // occurrences: text with two matches splits into three pieces, giving 2, and one match
            // gives 1.
            assertEquals(shown, 1, shown.split("\\[我的订单]", -1).length - 1);
            assertEquals(shown, 1, shown.split("\\[设置]", -1).length - 1);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myFavouritesListTheKeptArticleAndParentingRowsAndTheArticleIsLetGo() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // 我的收藏 lists her topic, a 资讯 article, a parenting row and a parenting survey.
            BangItemListActivity favourites = favourites(meTab());
            // The helper has already waited for the rows, so the list is filled here.
            AdapterView<?> list = favourites.findViewById(R.id.listView);
            String shown = rows(list);
            assertTrue(shown, shown.contains("[八个月宝宝的第一份辅食]") && shown.contains("[怎样数胎动] [每天早中晚各数一小时]")
                    && shown.contains("[第一次产检]") && shown.contains("[测测你是哪种孕妈]"));

            // A long press on the article, 取消收藏: the list, asked again, has it no more.
            int article = row(list, "怎样数胎动");
            // The listener is called directly with the on-screen child for that position: a row at
            // position 5 with position 3 first visible is child 2.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(article - list.getFirstVisiblePosition()), article, 0);
            // Chooses the first item of the dialog the long press opened.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // rows rebuilds every row from the adapter, so the poll sees the list the server
            // returned after the removal.
            assertTrue(LocalServer.waitFor(() -> !rows(list).contains("怎样数胎动")));
            // The other rows remain, so only the released article left the list.
            assertTrue(rows(list).contains("[第一次产检]"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myFavouritesParentingRowsTakeAFlowerAndASurveysAnswer() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // 第一次产检 opens its page; a flower for 阿福爸爸's comment is taken, and the page opened again shows it given.
            BangItemListActivity favourites = favourites(meTab());
            // The second pass builds a fresh page, so its label can come only from the server's
            // stored flower.
            for (int i = 0; i < 2; i++) {
                ActivityParentingPhotosComments page = Robolectric.buildActivity(ActivityParentingPhotosComments.class, open(favourites, "第一次产检")).setup().get();
                // The WebView is private, so reflection reads it.
                WebView web = ReflectionHelpers.getField(page, "webView"); // its header, which holds it, shows once the page has loaded
                // Robolectric's WebView loads nothing, so the finished callback is fired by hand
                // with the URL the page asked for.
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
                View screen = page.getWindow().getDecorView();
                assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[记得空腹去抽血]")));
                // The first pass expects the untaken flower label, and the second expects the
                // taken one.
                assertEquals(i == 0 ? "献花" : "已献花", ((TextView) screen.findViewById(R.id.flr_remind)).getText().toString());
                if (i == 0) {
                    screen.findViewById(R.id.btnFlow).performClick();
                    // The tap's request is asynchronous, so the label changes only after the
                    // server answers.
                    assertTrue(LocalServer.waitFor(() -> "已献花".equals(((TextView) screen.findViewById(R.id.flr_remind)).getText().toString())));
                }
            }

            // The survey opens its question; the answer picked is saved.
            ActivityParentingCase survey = Robolectric.buildActivity(ActivityParentingCase.class, open(favourites, "测测你是哪种孕妈")).setup().get();
            // The question text appears only after the case's data arrives.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(survey.getWindow().getDecorView()).contains("[约朋友出门走走]")));
            java.util.ArrayList<View> option = new java.util.ArrayList<>();
            // findViewsWithText collects every view whose text matches; the first one is used.
            survey.getWindow().getDecorView().findViewsWithText(option, "约朋友出门走走", View.FIND_VIEWS_WITH_TEXT);
            ((View) option.get(0).getParent()).performClick();
            // The dialog is polled for both existence and content, since an earlier AlertDialog
            // could be the latest one.
            assertTrue(LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && LocalServer.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("[恭喜答完全部题目！]")));
        }
    }

    /** 我的收藏, as the me tab's menu row opens it, once it lists its rows. */
    private static BangItemListActivity favourites(MainActivity main) throws InterruptedException {
        ViewGroup menu = main.findViewById(R.id.dynaimic_container);
        // The 我的收藏 row comes from the server's menu, so it exists only after the user info loads.
        assertTrue(LocalServer.waitFor(() -> LocalServer.texts(menu).contains("[我的收藏]")));
        ArrayList<View> row = new ArrayList<>();
        menu.findViewsWithText(row, "我的收藏", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).performClick();
        // The row starts its screen through the application, whose shadow holds the Intent for the
        // build.
        BangItemListActivity favourites = Robolectric.buildActivity(BangItemListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waiting for a known row means callers get a filled list; the account used must keep that
        // row among its favourites.
        assertTrue(LocalServer.waitFor(() -> LocalServer.texts(favourites.getWindow().getDecorView()).contains("[第一次产检]")));
        return favourites;
    }

    /** The texts of all the list's rows, those scrolled off too. */
    private static String rows(AdapterView<?> list) {
        StringBuilder texts = new StringBuilder();
        // getView with a null convertView builds each row afresh from the adapter, so off-screen
        // rows are read without laying them out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
        return texts.toString();
    }

    /** The position of the list's row that shows the text, scrolled to as a user does. */
    private static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (LocalServer.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // Selecting and idling brings the row on screen, so callers can reach it through
                // getChildAt(position - getFirstVisiblePosition()).
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return i;
            }
        }
        // The failure message lists every row's text, making a missing title easy to see.
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** Taps 我的收藏's row that shows the text, and answers the screen it opens. */
    private static Intent open(BangItemListActivity favourites, String text) {
        AdapterView<?> list = favourites.findViewById(R.id.listView);
        int position = row(list, text);
        // The child index is the position minus the first visible position, which row made valid
        // by scrolling to it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // Read from the favourites activity's shadow, where the item click records what it starts.
        return shadowOf(favourites).getNextStartedActivity();
    }

    /** The main screen with its me tab open. */
    private static MainActivity meTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the 我 label, so the helper suits a server whose home answer names the tab that
        // way; the HOME-based tests wait for Me themselves.
        assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[我]")));
        main.findViewById(R.id.menu_main_ll_me).performClick();
        // Runs the posted tab switch before the caller looks up the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theRowsOpenTheirScreensAndTheSettingsShowSignOutAndVersion() throws Exception {
        // The user, with a baby and the server's menu as the data file of the server's stand-in gives it.
        JSONObject user = new JSONObject().fluentPut("user_id", 9).fluentPut("empty_password", false)
                .fluentPut("babies", JSON.parseArray("[{\"baby_id\":\"3\",\"baby_name\":\"Doudou\"}]")).fluentPut("menu",
                JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).get("menu"));
        // Conditions are checked in order and the first match answers; any other request gets a
        // failure body.
        try (LocalServer server = new LocalServer(request -> request.contains("home/mobile/v3/index") ? HOME
                : request.contains("do=api3_get_user_info") ? new JSONObject().fluentPut("success", true).fluentPut("data", user).toJSONString()
                : request.contains("rain/show") && request.contains("place=4") ? EGG
                : request.contains("do=check_update") ? UPDATE : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            // The egg shakes without end: frames come only as the clock moves.
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab's answer brings the tabs the main screen may switch to; its egg request comes
            // back first, as ActionManager drops a request made while another is out.
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Me]")
                    && server.wasAsked("place=1") && (boolean) ReflectionHelpers.getField(ActionManager.getInstance(), "requesting"));
            main.findViewById(R.id.menu_main_ll_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The egg the server offers floats over the personal centre.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> main.findViewById(R.id.ll_action_view) != null));

            // rows and screens are parallel arrays: the row at index i must open the class at
            // index i.
            int[] rows = {R.id.fragment_user_centre_rl_order, R.id.fragment_user_centre_rl_ticket,
                    R.id.fragment_user_centre_rl_try, R.id.fragment_user_centre_rl_seting};
            Class<?>[] screens = {ActivityOrderGroup.class, CouponActivity.class, ActivityMyTrial.class, SettingActivity.class};
            // Holds the last Intent from the loop, the settings one, which builds the settings
            // page further down.
            Intent opened = null;
            for (int i = 0; i < rows.length; i++) {
                main.findViewById(rows[i]).performClick();
                opened = shadowOf(app).getNextStartedActivity();
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            }
            // The user's baby row opens that baby's editor.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.widget_baby_info_rl_babyInfo) != null));
            main.findViewById(R.id.widget_baby_info_rl_babyInfo).performClick();
            Intent edit = shadowOf(app).getNextStartedActivity();
            assertEquals(BabyEditActivity.class.getName(), edit.getComponent().getClassName());
            // The id comes from the babies array in the user JSON above, so the editor receives
            // that baby.
            assertEquals("3", ((BabyItemVO) edit.getSerializableExtra("baby")).baby_id);

            // The server's menu: each row opens its screen.
            ViewGroup menu = main.findViewById(R.id.dynaimic_container);
            assertTrue(LocalServer.waitFor(() -> menu.getChildCount() > 0));
            // An unexpected title makes get return null and getName throw, failing the test on
            // that row.
            Map<String, Class<?>> menuScreens = Map.of("我的收藏", BangItemListActivity.class,
                    "亲子出游", ActivityO2OSplash.class, "宝宝辅食", ActivityBabyFoodList.class, "九点抢购", SaleActivity.class,
                    "试用中心", ActivityCostEffective.class);
            int rowsShown = 0;
            for (int i = 0; i < menu.getChildCount(); i++) {
                ViewGroup group = (ViewGroup) menu.getChildAt(i);
                // The counter advances with j, so it ends as the total of rows across all groups.
                for (int j = 0; j < group.getChildCount(); j++, rowsShown++) {
                    String title = ((TextView) group.getChildAt(j).findViewById(R.id.menu_title)).getText().toString();
                    group.getChildAt(j).performClick();
                    Intent screen = shadowOf(app).getNextStartedActivity();
                    assertEquals(title, menuScreens.get(title).getName(), screen.getComponent().getClassName());
                    // The favourites row marks its list with fromType 2; getIntExtra falls back to
                    // 0 when the extra is missing.
                    if (title.equals("我的收藏")) assertEquals(2, screen.getIntExtra("fromType", 0)); // the favourites
                }
            }
            // Equal to the map's five titles, so no expected row is missing and no extra row was
            // shown.
            assertEquals(menuScreens.size(), rowsShown);

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
            assertEquals(app.getString(R.string.log_out), ((TextView) settings.findViewById(R.id.bt_exit_login)).getText().toString());
            assertEquals("V5.2.0", ((TextView) settings.findViewById(R.id.versiontxt)).getText().toString());
            // The notification page names each of its six switches, and a tap on one sends the settings.
            settings.findViewById(R.id.bt_notify).performClick();
            // The notification page is another SettingActivity, built from the Intent the notify
            // tap started.
            SettingActivity notify = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            String names = LocalServer.texts(notify.findViewById(R.id.content));
            for (int name : new int[] {R.string.more_news, R.string.more_private, R.string.more_flower, R.string.more_yuer,
                    R.string.more_rmht, R.string.more_silence}) {
                assertTrue(names, names.contains("[" + app.getString(name) + "]"));
            }
            // Waits for layout, so the switch has a width before it is clicked.
            assertTrue(LocalServer.waitFor(() -> notify.findViewById(R.id.notice_setting_news_info).getWidth() > 0));
            notify.findViewById(R.id.notice_setting_news_info).performClick();
            // The tap has to produce a set_remind_me request for the poll to pass.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("do=set_remind_me")));

            settings.findViewById(R.id.rl_about).performClick();
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("V5.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
            // 检查更新 is a row a user can tap; the newer version's dialog reads its button and closes with its image.
            assertTrue(LocalServer.waitFor(() -> about.findViewById(R.id.rl_check_update).getHeight() > 0 && about.findViewById(R.id.rl_tel).getHeight() > 0));
            about.findViewById(R.id.rl_check_update).performClick();
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(LocalServer.texts(update.getWindow().getDecorView()).contains("[" + app.getString(R.string.version_update_now) + "]"));
            // The close image must be laid out before it is clicked.
            assertTrue(LocalServer.waitFor(() -> update.findViewById(R.id.delete).getWidth() > 0));
            update.findViewById(R.id.delete).performClick();
            // Without force_update in the answer, the close image dismisses the dialog.
            assertFalse(update.isShowing());
        }
    }

    @Test
    public void aDebuggableBuildFloatsTheDeveloperButtonAndListsTheDeveloperRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A debuggable build, as AppConfig2.isDebug reads it: each screen floats the button that opens the developer settings.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The floating button sits in its own window, so every window's root view is searched;
            // findFirst().get() throws when no window holds it.
            View button = ((List<View>) ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews")).stream()
                    .map(window -> (View) window.findViewById(R.id.button)).filter(Objects::nonNull).findFirst().get();
            assertTrue(button.isShown() && button.getWidth() > 0);
            button.performClick();
            // The button starts the developer settings through the application.
            assertEquals(DevSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // 设置's developer row opens them too, and their 计步器 its page.
            settings.findViewById(R.id.dev_setting).performClick();
            Activity dev = Robolectric.buildActivity(DevSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            dev.findViewById(R.id.pedometer).performClick();
            Intent pedometer = shadowOf(app).getNextStartedActivity();
            assertEquals(PedoMeterActivity.class.getName(), pedometer.getComponent().getClassName());
            // isShown checks the pedometer page's result view is visible, not merely inflated.
            assertTrue(Robolectric.buildActivity(PedoMeterActivity.class, pedometer).setup().get().findViewById(R.id.get_result).isShown());
        } finally {
            // AppConfig2 keeps this application for the tests after this one, which run a release build.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void aForcedUpdatesDialogStaysThroughAVolumeKey() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("do=check_update")
                ? "{\"success\":true,\"data\":{\"has_update\":true,\"new_version\":\"9.9.0\",\"force_update\":true}}" : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            // With ui_type 2 the SettingActivity shows the about page directly, so the
            // check-update row is available without the settings step.
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("ui_type", 2)).setup().get();
            about.findViewById(R.id.rl_check_update).performClick();
            assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null));
            Dialog update = ShadowDialog.getLatestDialog();
            // Only a key-down event is dispatched, and the dialog is checked right after it.
            update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertTrue(update.isShowing());
        }
    }

    @Test
    public void theUpdatesPackageDownloadsAndGoesToTheInstaller() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // The phone: the app installed signed with its maker's key, and the downloaded package read as the app signed
            // with that key (Robolectric's package manager reads no signatures from a file).
            Signature maker = new Signature(new byte[] {1, 2, 3});
            // The installed package's signatures are set to the single maker signature the
            // downloaded archive will report.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {maker};
            PackageInfo update = new PackageInfo();
            update.packageName = app.getPackageName();
            update.signatures = new Signature[] {maker};
            // The archive info is registered at UpdateManager.apkPath, so a signature check on the
            // downloaded file reads the same signature as the installed app.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(UpdateManager.apkPath, update);

            // 关于 (as the settings' row opens it) → 检查更新 → 立即更新.
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("ui_type", 2)).setup().get();
            assertTrue(LocalServer.waitFor(() -> about.findViewById(R.id.rl_check_update).getHeight() > 0));
            about.findViewById(R.id.rl_check_update).performClick();
            assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null));
            // Taps the dialog's update view, which starts the download flow.
            ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
            // On a mobile network, the user agrees to the download's traffic.
            assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null));
            // Confirms the traffic dialog, after which the download runs.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            Intent[] install = new Intent[1];
            // The one-slot array lets the lambda keep the Intent; once it is set, the || stops
            // further calls, because each getNextStartedActivity call consumes the Intent it
            // returns.
            assertTrue(LocalServer.waitFor(() -> install[0] != null || (install[0] = shadowOf(app).getNextStartedActivity()) != null));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // The installer Intent must carry the package-archive MIME type.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The downloaded file must be non-empty at the path the archive info was registered
            // for.
            assertTrue(new File(UpdateManager.apkPath).length() > 0);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void feedbackSentFromTheAboutPageIsTaken() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 设置 → 关于 → 意见反馈, as the me tab opens them; 发送 sends the words.
            meTab().findViewById(R.id.fragment_user_centre_rl_seting).performClick();
            // The settings page comes from the me tab's row, as a user opens it.
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.rl_about).performClick();
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            View feedback = about.findViewById(R.id.bt_feed_back);
            // The feedback button must be shown and laid out before the click.
            assertTrue(LocalServer.waitFor(() -> feedback.isShown() && feedback.getWidth() > 0));
            feedback.performClick();
            // Feedback is written in CreateTopicInputActivity, which the button starts.
            CreateTopicInputActivity input = Robolectric.buildActivity(CreateTopicInputActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((TextView) input.findViewById(R.id.etContent)).setText("希望能按周查看产检提醒");
            input.findViewById(R.id.rightBtn).performClick();
            // Finishing signals that the server accepted the text.
            assertTrue(LocalServer.waitFor(input::isFinishing));
            assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNotificationSwitchWhoseChangeFailsTurnsBackAndAsksOnce() throws Exception {
        // The server takes no change: the switch turns back, and the app asks no more.
        try (LocalServer server = new LocalServer(request -> request.contains("do=set_remind_me") ? "{\"error\":1}" : "{\"success\":false}")) {
            SettingActivity notify = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("ui_type", 3)).setup().get();
            android.widget.CompoundButton news = notify.findViewById(R.id.notice_setting_news_info);
            assertTrue(LocalServer.waitFor(() -> news.getWidth() > 0));
            // The click checks the switch and sends the change.
            news.performClick();
            // The switch must go back unchecked once the failing answer is handled.
            assertTrue(LocalServer.waitFor(() -> server.wasAsked("do=set_remind_me") && !news.isChecked()));
            int[] turns = {0};
            // The counter bounds the poll: it returns true on the 51st call, or earlier if a
            // second request appears, and its result is not asserted.
            LocalServer.waitFor(() -> ++turns[0] > 50 || server.asked.stream().filter(r -> r.contains("do=set_remind_me")).count() > 1);
            // Exactly one set_remind_me request, so the failure did not trigger a second request.
            assertEquals(1, server.asked.stream().filter(r -> r.contains("do=set_remind_me")).count());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTalentsMeTabShowsHerTalentTag() throws Exception {
        // The second account, whose user info carries a talent tag.
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            TextView tag = meTab().findViewById(R.id.iv_daren_tag);
            // contentEquals compares the CharSequence from getText without converting it to a
            // String.
            assertTrue(LocalServer.waitFor(() -> tag.isShown() && tag.getWidth() > 0 && "辅食达人".contentEquals(tag.getText())));
        }
    }

    @Test
    public void aMeTabWhoseUserInfoRequestFailsShowsTheHint() throws Exception {
        // The server closes the user-info request unanswered: the me tab tells the user so, and the app runs on.
        try (LocalServer server = new LocalServer(request -> {
            // Throwing from the responder leaves the user-info request unanswered.
            if (request.contains("do=api3_get_user_info")) throw new IllegalStateException("no answer");
            return request.contains("home/mobile/v3/index") ? HOME : "{\"success\":false}";
        })) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Any other request gets a failure body, but HOME still gives the tabs, so the me tab
            // can be tapped.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Me]")));
            main.findViewById(R.id.menu_main_ll_me).performClick();
            // The poll passes once a network failure toast with that text has been shown.
            assertTrue(LocalServer.waitFor(() -> ShadowToast.showedToast("网络连接失败")));
        }
    }
}
