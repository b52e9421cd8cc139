package com.prinodor.mmbang.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App links of the app's scheme open native screens through the routing table in assets/UrlFilter.xml. */
@RunWith(RobolectricTestRunner.class)
public class UrlCtrlUtilRouteTest {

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
        Intent next = open("exampleapp://app/v1/applink?mobile=" + Uri.encode(mobile)
                + "&android=" + Uri.encode("vipshop://showGoodsDetail?pid=1"));

        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("url"));
    }
}
