/*
 * Opens web pages the way a link in the app opens them and plays the page's side of the "toolbox"
 * JS bridge by calling the registered interface object directly. openPage keeps the opened screen
 * and its WebView in the fields web and webView, so each test that uses them must call it first.
 * Against the StandIn server, a test also fetches the page itself and checks that its script makes
 * the bridge calls the test then makes. The next, shows, tap and find helpers follow the screens
 * each bridge call starts and search their texts.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.adapter.JSToolBoxInterface;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.WebViewFragment2;

/**
 * A web link opens WebViewLinkActivity under its title, whose page reaches the app through the "toolbox"
 * JS bridge; the full-screen page and the main screen's discovery tab show their pages too.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewLinkActivityTest {
    /**
     * No server needs to listen here for the tests that use this page: they check only the URL the
     * shadow WebView recorded, never what it loaded.
     */
    private static final String PAGE = "http://127.0.0.1:8080/h5/invite.html";

    /**
     * Set by openPage and by the plan test; later steps of the same test read it, and JUnit makes
     * a new instance for each test.
     */
    private WebViewLinkActivity web;
    private WebView webView;

    private JSToolBoxInterface openPage() {
        return openPage(PAGE, "邀请");
    }

    /**
     * Starts the link from a plain Activity, checks that it targets WebViewLinkActivity, then
     * builds that screen and idles so the page load and the title are applied. It asserts the
     * recorded URL and the title bar before returning the object the screen registered under
     * "toolbox", which is what the page's window.toolbox calls reach.
     */
    private JSToolBoxInterface openPage(String page, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(from, page, title);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());

        web = Robolectric.buildActivity(WebViewLinkActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = find(web.getWindow().getDecorView());
        assertNotNull("no WebView shown", webView);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(title, ((TextView) web.findViewById(R.id.naviTitle)).getText().toString());
        // What addJavascriptInterface registered under the name the page calls.
        return (JSToolBoxInterface) shadowOf(webView).getJavascriptInterface("toolbox");
    }

    @Test
    public void thePageCopiesTextThroughTheBridgeAndGetsItsCallback() {
        JSToolBoxInterface toolbox = openPage();

        // The middle argument is JSON for the action and the last is the name of the page function
        // to call back; the callback shows up as a javascript: URL loaded into the WebView.
        toolbox.notifyAndroid("copyString", "{\"str\":\"invite A1\"}", "onCopied");
        // The copy and the callback are posted to the main looper, so they only take effect after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String callback = shadowOf(webView).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:onCopied('"));
    }

    @Test
    public void thePageOpensATopic() {
        JSToolBoxInterface toolbox = openPage();

        // The first argument becomes the bangId extra and the second the topicId, as the
        // assertions below show.
        toolbox.notifyAndroid_gotoTopic("12", "345");

        Intent topic = shadowOf(web).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("345", topic.getStringExtra("topicId"));
        assertEquals("12", topic.getStringExtra("bangId"));
    }

    /** A page that asks for the topic editor without the optional land gets the editor. */
    @Test
    public void thePageOpensTheTopicEditorWithoutALand() {
        JSToolBoxInterface toolbox = openPage();

        // bang_id is a JSON number but arrives as the string extra "12".
        toolbox.notifyAndroid_gotoTopicEditor("{\"bang_id\":12,\"title\":\"t\"}");

        Intent editor = shadowOf(web).getNextStartedActivity();
        assertNotNull("no editor opened", editor);
        assertEquals(CreateTopicActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("12", editor.getStringExtra("bangId"));
    }

    /** The stand-in's 同城指南 page opens a kind of the city's guides, and a guide, as its script calls the bridge. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCityGuidePageOpensAKindAndAGuideThroughTheBridge() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // Each listed call must appear in the page the server serves as window.toolbox
            // followed by the call, so the test only makes calls the real page makes.
            JSToolBoxInterface toolbox = openPage(server, "/zhinan/page?city_code=110100", "同城指南",
                    "notifyAndroid_gotoLocalGuideList('110100','月子')", "notifyAndroid_gotoLocalGuideArticle('2','110100')");

            toolbox.notifyAndroid_gotoLocalGuideList("110100", "月子");
            WorkGuideFragmentActivity guides = next(WorkGuideFragmentActivity.class, web);
            // The guides screen must show the guide title and have moved its pager to the page at
            // index 1.
            assertTrue(shows(guides, "[北京月子中心怎么选]") && ((android.support.v4.view.ViewPager) guides.findViewById(R.id.viewpager)).getCurrentItem() == 1);

            toolbox.notifyAndroid_gotoLocalGuideArticle("2", "110100");
            DetailActivity guide = next(DetailActivity.class, web);
            assertTrue(shows(guide, "[离家近，家人来看方便]") && shows(guide, "[北京月子中心怎么选]"));
        }
    }

    /** The stand-in's 我的等级 page opens her 小楼, whose row opens its topic, and her 徽章, as its script calls the bridge. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLevelPageOpensHerBuildingsAndBadgesThroughTheBridge() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            JSToolBoxInterface toolbox = openPage(server, "/users/mobile/level/page", "我的等级",
                    "notifyAndroid_gotoUserCenterBuilding()", "notifyAndroid_gotoUserCenterBadge()");

            toolbox.notifyAndroid_gotoUserCenterBuilding();
            BuildingListActivity buildings = next(BuildingListActivity.class, web);
            assertTrue(shows(buildings, "[我的小楼] [六月宝宝报到] [2027年6月宝宝帮]"));
            android.widget.ListView rows = buildings.findViewById(R.id.listView);
            // Clicks the first row as a user would, passing its view, position 0 and id 0, so the
            // list's item listener opens that row's topic.
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            assertTrue(shows(next(TopicDetailActivity.class, buildings), "[预产期六月初，大家好]"));

            toolbox.notifyAndroid_gotoUserCenterBadge();
            BadgetListActivity badges = next(BadgetListActivity.class, web);
            // the badge she earned, on its day, among the others
            assertTrue(shows(badges, "[帮助其他妈妈] [2026-11-20] [爱心妈妈]") && shows(badges, "[活力四射]"));
            // under 我的徽章, its back above the badges
            assertTrue(shows(badges, "[我的徽章] [帮助其他妈妈]") && badges.findViewById(R.id.leftBtn).getHeight() > 0);
        }
    }

    /** The stand-in's 藏经阁 page opens a column's tags, whose tag lists its topics, and a tag's topics, as its script calls the bridge. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theKnowledgePageOpensTagsAndATagsTopicsThroughTheBridge() throws Exception {
        // Resources close in reverse order: the StandIn server first, then whatever
        // tabGroupsStarting set up.
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            JSToolBoxInterface toolbox = openPage(server, "/cangjingge/page", "藏经阁",
                    "notifyAndroid_gotoKnowLedge('0')", "notifyAndroid_gotoKnowLedgeByTag('21','辅食')");

            // 孕期's tags by their group; 建档 lists its topic, which opens
            toolbox.notifyAndroid_gotoKnowLedge("0");
            EssentialTagCustomActivityGroup tags = next(EssentialTagCustomActivityGroup.class, web);
            assertTrue(shows(tags, "[孕早期] [建档] [孕吐] [孕晚期] [待产包]"));
            tap(tags.getWindow().getDecorView(), "建档");
            // The topic list is looked for on the Application, because that is where this start is
            // recorded, not on the tag screen.
            EssentialTopicListActivity topics = next(EssentialTopicListActivity.class, RuntimeEnvironment.getApplication());
            // The startsWith check needs the tag's name to be the first visible text on the list
            // screen.
            assertTrue(shows(topics, "[朝阳区哪家医院建档方便]") && LocalServer.texts(topics.getWindow().getDecorView()).startsWith(" [建档]"));
            android.widget.ListView rows = topics.findViewById(R.id.listView);
            // Position 1 rather than 0 is clicked, with no row view, and the topic it opens
            // carries the id "1".
            rows.performItemClick(null, 1, 1);
            Intent topic = shadowOf(topics).getNextStartedActivity();
            assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals("1", topic.getStringExtra("topicId"));

            toolbox.notifyAndroid_gotoKnowLedgeByTag("21", "辅食");
            assertTrue(shows(next(EssentialTopicListActivity.class, web), "[八个月宝宝的第一份辅食]"));
        }
    }

    /**
     * The home's 产检 card opens the stand-in's plan page; a new day for the next check, sent as the page's script sends it, shows on
     * the card, and in the reminders set, once the page tells the app through the bridge.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePlanPagesNewDayReachesTheHomeCardAndItsReminders() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The card is awaited until it is shown and carries the date the server sent, before
            // the test taps it.
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.tv_antenatal_care_datetime) != null && main.findViewById(R.id.tv_antenatal_care_datetime).isShown()
                    && ((TextView) main.findViewById(R.id.tv_antenatal_care_datetime)).getText().toString().contains("2026年12月22日")));
            TextView next = main.findViewById(R.id.tv_antenatal_care_datetime);
            main.findViewById(R.id.include_home_head_ll_chanjianContent).performClick();
            web = next(WebViewLinkActivity.class, main);
            shadowOf(Looper.getMainLooper()).idle();
            String plan = shadowOf(find(web.getWindow().getDecorView())).getLastLoadedUrl();
            // The page is fetched by its path alone: the server's own url prefix is cut off the
            // loaded URL.
            String page = server.get(plan.substring(server.url.length()));
            assertTrue(page, page.contains("下次产检 2026-12-22 孕17周 唐氏筛查") && page.contains("/apps/babycj/chanjian_date_change/?user_id=1")
                    && page.contains("window.toolbox.notifyAndroid_onChanjianDateChanged()"));

            java.time.LocalDate day = java.time.LocalDate.now().plusDays(10);
            // The new date is sent as the start of that day in the default time zone, in epoch
            // seconds, as the page's script would send it.
            server.get("/apps/babycj/chanjian_date_change/?user_id=1&new_date=" + day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
            ((JSToolBoxInterface) shadowOf(find(web.getWindow().getDecorView())).getJavascriptInterface("toolbox")).notifyAndroid_onChanjianDateChanged();
            // MM and dd are zero-padded, so the card's text must use the same two-digit month and
            // day.
            String shown = day.format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
            assertTrue(LocalServer.waitFor(() -> next.getText().toString().contains(shown)));
            // the evening before and the morning of the day
            assertTrue(LocalServer.waitFor(() -> unnamed.AppPreferences.getRemindList(main).contains(String.valueOf(day.atTime(8, 0)
                    .atZone(java.time.ZoneId.systemDefault()).toEpochSecond() * 1000))));
        }
    }

    /** The stand-in's page at the path, opened as a link opens it, once its script is seen to make each call of the bridge. */
    private JSToolBoxInterface openPage(StandIn server, String path, String title, String... calls) throws Exception {
        JSToolBoxInterface toolbox = openPage(server.url + path, title);
        String page = server.get(path);
        for (String call : calls) assertTrue(page, page.contains("window.toolbox." + call));
        return toolbox;
    }

    /** The screen that was started last from the context, set up. */
    private static <T extends Activity> T next(Class<T> screen, Context from) {
        // The cast works for both Activity and Application contexts; the intent taken is removed
        // from the shadow's record, so calling next twice sets up two different starts.
        return Robolectric.buildActivity(screen, shadowOf((android.content.ContextWrapper) from).getNextStartedActivity()).setup().get();
    }

    /** Whether the screen comes to show the text. */
    private static boolean shows(Activity screen, String text) throws InterruptedException {
        // Returns the result of LocalServer.waitFor on the condition, so a false means the text
        // never appeared.
        return LocalServer.waitFor(() -> LocalServer.texts(screen.getWindow().getDecorView()).contains(text));
    }

    /** Taps the view that shows exactly the text. */
    private static void tap(View view, String text) {
        // Every TextView whose whole text equals the argument is clicked, and the walk goes on
        // into all children even after a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void theFullScreenPageShowsItsPage() {
        // The screen takes its URL from the "url" extra, as the test's plain Intent supplies it.
        Intent intent = new Intent().putExtra("url", PAGE);
        Activity screen = Robolectric.buildActivity(WebViewNoNaviBarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PAGE, shadowOf(find(screen.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * The main screen's discovery tab, named by the home page's answer, shows its page and bridge under its name;
     * a page that fails offers a retry.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDiscoveryTabShowsItsPage() throws Exception {
        // The answer gives the discovery label a name and a target_url, which the tab's title and
        // page come from.
        String home = "{\"success\":true,\"data\":{\"labels\":[{\"key\":\"home\",\"name\":\"Home\"},"
                + "{\"key\":\"discovery\",\"name\":\"发现\",\"target_url\":\"" + PAGE + "\"}]}}";
        // Requests whose text contains the home index path get that answer; every other request
        // gets success false.
        try (LocalServer server = new LocalServer(request -> request.contains("home/mobile/v3/index") ? home : "{\"success\":false}")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View tab = main.findViewById(R.id.menu_main_ll_shopping);
            // The home page's answer names the tab.
            LocalServer.waitFor(() -> "discovery".equals(tab.getTag()));
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // findFirst().get() throws if no WebViewFragment2 was added, which fails the test
            // before the bridge check.
            Fragment page = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof WebViewFragment2).findFirst().get();
            // server.asked is printed as the failure message, so a missing bridge shows which
            // requests were made.
            assertNotNull(server.asked.toString(), shadowOf(find(page.getView())).getJavascriptInterface("toolbox"));
            assertEquals("发现", ((TextView) page.getView().findViewById(R.id.naviTitle)).getText().toString());

            // A page that fails shows the retry over the page, and a tap on it loads the page again.
            WebView webView = find(page.getView());
            // The error is sent to the page's WebViewClient directly, as a failed load would send
            // it.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", PAGE);
            shadowOf(Looper.getMainLooper()).idle();
            // The retry view is taken as the last child of the fragment's root, so it has to be
            // added after the page to be drawn over it.
            View error = ((ViewGroup) page.getView()).getChildAt(((ViewGroup) page.getView()).getChildCount() - 1);
            assertTrue(error.getWidth() + "x" + error.getHeight(), error.isShown() && error.getHeight() > 0
                    && LocalServer.texts(error).contains("网页加载失败，点击重试"));
            // A click on the retry loads the same page again, which the shadow records as the last
            // URL.
            error.performClick();
            assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        }
    }

    /**
     * Depth-first search that returns the first WebView met, or null when the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
