/*
 * Routes links through UrlCtrlUtil.startActivity from a bare activity and reads the intent that it
 * started. Most tests check the target class and its extras. An app link whose app is not
 * installed falls back to its mobile web page. The last test turns on static flags, expects the
 * partner shop call to fail and to start nothing, and restores the flags in a finally block.
 */
package com.prinodor.mmbang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.LogUtil;

/** App links of the app's scheme open native screens through the routing table in assets/UrlFilter.xml. */
@RunWith(RobolectricTestRunner.class)
public class UrlCtrlUtilRouteTest {

    /**
     * Each call builds a fresh activity, so the intent returned is the one this link started, or
     * null if it started none.
     */
    private Intent open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(from, link);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aGroupLinkOpensThatBangsTopicList() {
        // the link the menses calendar's text opens
        Intent next = open("exampleapp://app/group/436");

        assertEquals(BangItemListActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("436", next.getStringExtra("bang_id"));
    }

    @Test
    public void anAppLinkToAnAppThatIsNotInstalledOpensItsMobilePage() {
        String mobile = "http://127.0.0.1:8080/product-1725039.html";
        // The android link names an app that the test device does not have, so the router opens
        // the mobile URL in WebViewLinkActivity instead.
        Intent next = open("exampleapp://app/v1/applink?mobile=" + Uri.encode(mobile)
                + "&android=" + Uri.encode("vipshop://showGoodsDetail?pid=1"));

        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("url"));
    }

    @Test
    public void eachRoutedLinkOpensItsScreenWithItsExtras() {
        // Each row holds a link, the target class relative to the app package, an extra key and
        // its expected value. The value's type matters: tab_index 1 must be an Integer, but
        // raiders_item_id "9" stays a String. A null key checks the class alone.
        Object[][] rows = {
                {"exampleapp://app/v1/kdyz?message=hi", ".kdyz.KDYZActivity", "message", "hi"},
                {"exampleapp://app/v1/sale?tab_index=1", ".nineoclock.SaleActivity", "tab_index", 1},
                {"exampleapp://app/v1/music?cat=sleep", ".activity.BabyMusicActivity", "cat", "sleep"},
                {"exampleapp://app/v1/o2o?isFirstChangeBaby=true", ".o2o.ActivityO2OSplash", "isFirstChangeBaby", true},
                {"exampleapp://app/v1/o2o/raiders?raiders_item_id=9", ".o2o.ActivityO2ORaidersDetail", "raiders_item_id", "9"},
                {"exampleapp://app/v1/bangnews/detail?_id=5", ".activity.BangNewDetailActivity", "_id", 5},
                {"exampleapp://app/v1/alibc/section?content_id=3", ".thirdpart.alibc.AlibcSectionProductListActivity", "content_id", 3},
                {"exampleapp://app/v1/sale/supplier?KEY_SUPPLIER_ID=8", ".nineoclock.ProductForSaleActivity", "KEY_SUPPLIER_ID", 8},
                {"exampleapp://app/v1/webview/blue?url=http%3A%2F%2Fpage.example%2Fa%3Fb%3D1", ".activity.WebViewBlueHeadActivity", "url", "http://page.example/a?b=1"},
                {"exampleapp://app/v1/topic/drafts", ".activity.TopicDraftActivity", null, null},
                {"exampleapp://app/v1/search?query_key=rice", ".activity.SearchActivity", "query_key", "rice"},
                {"exampleapp://app/v1/babyfood/list", ".recipe.ActivityBabyFoodList", null, null},
                {"exampleapp://app/v1/antenatal/expected_date", ".antenatal.ActivityExpectedDateConfirm", null, null},
                {"exampleapp://app/v1/trialcenter?type=report", ".activity.ActivityCostEffective", "tab", 1},
                {"exampleapp://app/v1/cangjingge/detail?topic_id=77", ".topicdetail.TopicDetailActivity", "topicId", "77"},
                {"exampleapp://app/v1/toolbox?sub_index=2", ".activity.ToolBoxActivityGroup", "sub_index", 2},
                {"exampleapp://app/v1/alibc/home", ".activity.MainActivity", "tab_index", "baichuan"},
                // links that the code builds (ToolboxView)
                {"com.iyaya.mmbang://app/v1/bbt", ".parenting.TemperatureActivity", null, null},
        };
        for (Object[] row : rows) {
            Intent next = open((String) row[0]);
            // The link is the failure message, so a failing row names itself. The class must equal
            // the package plus the row's suffix.
            assertEquals((String) row[0], "com.prinodor.mmbang" + row[1], next.getComponent().getClassName());
            // Compared through getExtras().get, so an extra put as a String does not match an
            // expected Integer.
            if (row[2] != null) assertEquals((String) row[0], row[3], next.getExtras().get((String) row[2]));
        }
    }

    @Test
    public void aPostTopicLinkOpensThePublisherInThatBang() {
        Intent next = open("exampleapp://app/v1/topic/post?bang_id=12&bang_title=" + Uri.encode("孕期") + "&title=t");

        assertEquals(CreateTopicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("bangId"));
        assertEquals("孕期", next.getStringExtra("bangName"));
        assertEquals(2, next.getIntExtra("topicType", -1));
        assertEquals("t", next.getStringExtra("title"));
    }

    @Test
    public void aPartnerShopProductLinkReachesTheShopWhichRefuses() {
        // Saved so that the finally block can put the static flag back for the tests that follow.
        boolean debug = LogUtil.debugEnabled;
        MyApplication.isTradeSdkReady = true; // the test's own word: the shop SDK started
        LogUtil.debugEnabled = true;
        try {
            // Null means that no activity was started. The failure shows only in the log below,
            // which is written because debug logging was turned on.
            assertNull(open("exampleapp://app/v1/alibc/detail?num_iid=42&zone_android_pid=mm_1"));
            assertTrue(ShadowLog.getLogsForTag("app_template_AlibcSDKUtils").stream()
                    .anyMatch(l -> "AlibcTrade.onFailure".equals(l.msg)));
        } finally {
            // Reset in finally, so the static flags never stay set when an assertion fails.
            MyApplication.isTradeSdkReady = false;
            LogUtil.debugEnabled = debug;
        }
    }
}
