/*
 * Exercises the partner shop screens under Robolectric against a local server. The tests cover the
 * home's tab titles, the category screen's lists and price sorting, a product link handed to the
 * trade SDK, a search result's tap, and the home's first tab with its coupon batches and picture
 * column. Each test builds its screen from a started intent or directly, then waits on the
 * bracketed texts LocalServer.texts reads from the view tree before asserting.
 */
package com.prinodor.mmbang.thirdpart.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.HomeTabFragment;
import unnamed.LogUtil;

/**
 * The partner shop: its home's first tabs are the tags of assets/alibc_tags.json; its categories (the category icon's
 * screen) each list their products, sorted by price as its mark is tapped; a product opens through its trade SDK; a search result row opens its link;
 * the home's coupons change batch (换一批), and its picture column opens a section's products.
 */
@RunWith(RobolectricTestRunner.class)
public class AlibcHomeTagsTest {

    @Test
    public void theTabsComeFromTheBundledTags() throws Exception {
        // Every request is answered with an empty object, so the two tab titles asserted below
        // cannot come from the server's data.
        try (LocalServer server = new LocalServer(request -> "{}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            AlibcHomeActivity.start(from);
            // The home is built from exactly the intent start asked for, taken from the launcher's
            // shadow.
            Intent asked = shadowOf(from).getNextStartedActivity();
            AlibcHomeActivity home = Robolectric.buildActivity(AlibcHomeActivity.class, asked).setup().get();
            // Ten rounds of running the main looper with 20 ms pauses give background work about
            // 200 ms to post its results before the pager is read.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // The pager is found by walking the whole view tree rather than by an id.
            ViewPager pager = find(home.getWindow().getDecorView());
            PagerAdapter tabs = pager.getAdapter();
            assertEquals(2, tabs.getCount());
            assertEquals("特卖", tabs.getPageTitle(0));
            assertEquals("推荐", tabs.getPageTitle(1));
            // The first tab is the one selected when the home opens.
            assertEquals(0, pager.getCurrentItem());
        }
    }

    @Test
    public void theCategoriesEachListTheirProducts() throws Exception {
        try (StandIn server = new StandIn(null, null)) {
            // As the home's category icon opens it (opening the home here would cache the stand-in's tabs over the bundled ones).
            AlibcCategoryProductListActivity categories = Robolectric.buildActivity(AlibcCategoryProductListActivity.class).setup().get();
            View screen = categories.getWindow().getDecorView();
            // Waits for one product's text before the screen is read, so the check below sees a
            // loaded list.
            LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[婴儿湿巾]"));
            String shown = LocalServer.texts(screen);
            // Three products of the first category show, and a product of another category stays
            // absent until that category's menu row is tapped.
            assertTrue(shown, shown.contains("[尿裤湿巾]") && shown.contains("[玩具图书]") && shown.contains("[纸尿裤]") && !shown.contains("[积木]"));
            // The price mark sorts them cheaper first, tapped again dearer first.
            View price = categories.findViewById(R.id.rl_order_price);
            price.performClick();
            // (?s) lets . cross line breaks in the joined text, so the pattern only checks that
            // one product comes before the other.
            assertTrue(LocalServer.texts(screen), LocalServer.waitFor(() -> LocalServer.texts(screen).matches("(?s).*\\[婴儿湿巾].*\\[纸尿裤].*")));
            price.performClick();
            assertTrue(LocalServer.texts(screen), LocalServer.waitFor(() -> LocalServer.texts(screen).matches("(?s).*\\[纸尿裤].*\\[婴儿湿巾].*")));

            ListView menu = (ListView) categories.findViewById(R.id.alibc_cat_list_view);
            // Position 1 with id 1 selects the second row of the category menu; getChildAt(1) is
            // that row's view as laid out.
            menu.performItemClick(menu.getChildAt(1), 1, 1);
            assertTrue(LocalServer.texts(screen), LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[积木]")));
        }
    }

    @Test
    public void aProductLinkReachesTheTradeSdkThatTheAppSetUpAtItsStart() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The current flag is saved so the finally block can put it back, leaving other tests with
        // the setting they had.
        boolean debug = LogUtil.debugEnabled;
        // Debug logging is on for the call because the check below reads the trade callback's line
        // from ShadowLog.
        LogUtil.debugEnabled = true;
        try {
            // As the link router calls it for a product's link (num_iid, zone_android_pid).
            UrlCtrlUtil.gotoAlibcProductDetails(from, new Intent().putExtra("num_iid", "5566").putExtra("zone_android_pid", "mm_1"));
        } finally {
            LogUtil.debugEnabled = debug;
        }
        // The shop stand-in answers the page with onFailure, which the trade callback logs.
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_template_AlibcSDKUtils")) {
            // |= keeps reached true once any log item under the tag matches, so the order of log
            // lines does not matter.
            reached |= "AlibcTrade.onFailure".equals(item.msg);
        }
        assertTrue(reached);
    }

    @Test
    public void aSearchResultOpensItsLinkWhenTapped() throws Exception {
        // A single search item whose target_url is what the row's tap must hand on.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"is_more\":false,\"more_params\":{},"
                + "\"items\":[{\"_id\":1,\"name\":\"Nappies\",\"pic\":\"\",\"price\":\"89.00\",\"target_url\":\"http://shop.example/5001\"}]}}")) {
            AlibcSearchProductListActivity search = Robolectric.buildActivity(AlibcSearchProductListActivity.class,
                    new Intent().putExtra("hint_text", "Nappies")).setup().get();
            // The wait ends once a row with its left container has been inflated from the answer.
            LocalServer.waitFor(() -> search.findViewById(R.id.alibc_product_list_left_container) != null);

            // The row's left half holds its picture, name and price, and a tap on it opens the product's link.
            View left = search.findViewById(R.id.alibc_product_list_left_container);
            assertEquals(left, search.findViewById(R.id.alibc_product_item_title_l).getParent());
            // A positive height means the container was laid out with content, not left collapsed.
            assertTrue(left.getHeight() > 0);
            left.performClick();
            Intent opened = shadowOf(search).getNextStartedActivity();
            // The started intent carries the item's target_url under the url extra.
            assertEquals("http://shop.example/5001", opened.getStringExtra("url"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHomesCouponsChangeBatchAndItsSectionListsItsProducts() throws Exception {
        try (StandIn server = new StandIn(null, null)) {
            // The home's first tab (tab 1), alone: the home would keep the stand-in's tabs over the bundled ones.
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            // commitNow adds the fragment synchronously, so the list can be looked up on the next
            // line.
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeTabFragment.newInstance(1, true)).commitNow();
            ListView list = (ListView) home.findViewById(R.id.alibc_main_list_view);
            // Its 领券购 shows the first two coupon products.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[婴儿润肤乳]")));
            // A batch shows two coupon products, so a product of the next batch is absent before
            // the refresh.
            assertFalse(LocalServer.texts(list).contains("[儿童牙刷]"));

            // Its picture column, above them, links a section, which lists the section's products under its name.
            list.getChildAt(list.getHeaderViewsCount()).performClick();
            // The section screen is built from the intent the home started, so it gets the section
            // the picture column linked.
            AlibcSectionProductListActivity section = Robolectric.buildActivity(AlibcSectionProductListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            View screen = section.getWindow().getDecorView();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[婴儿连体衣]") && LocalServer.texts(screen).contains("[冬季暖宝专场]")));

            // 换一批 shows the next two coupon products.
            list.findViewById(R.id.ll_refresh_container).performClick();
            // The refresh swaps the whole batch: the next product appears and the first one is
            // gone.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[儿童牙刷]") && !LocalServer.texts(list).contains("[婴儿润肤乳]")));
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a pager, otherwise the first pager
     * found among the children in order, or null when there is none.
     */
    private static ViewPager find(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
