/*
 * Checks how UrlCtrlUtil.startActivity turns a link into the next started activity. Each test
 * builds a blank Activity, hands it a link through open, and reads back the Intent that
 * Robolectric recorded as started. Path-style navigate links and query-style advanced links both
 * land on WebViewLinkActivity, with extras for the page, the title and the screen's chrome. A
 * login_type link from a guest lands on ActivityLogin carrying the whole link, external=1 becomes
 * an ACTION_VIEW, and an unknown scheme starts nothing. The last case routes a plain web address
 * through unnamed.LinkRouter.openLink.
 */
package com.prinodor.mmbang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.login.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** app:// links name the web view screen and how it shows; UrlCtrlUtil opens it, and nothing for a link it doesn't know. */
@RunWith(RobolectricTestRunner.class)
public class UrlCtrlUtilTest {
    /**
     * PAGE carries its own query string, so every link encodes it with Uri.encode. The tests then
     * expect the decoded value back in the "url" extra, unchanged.
     */
    private static final String PAGE = "http://127.0.0.1:8080/h5/list.html?id=7";

    /**
     * A fresh activity per call means getNextStartedActivity sees only what this one link started;
     * it returns null when the link started nothing.
     */
    private Intent open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(from, link);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aNavigateLinkOpensThePageWithItsTitleBar() {
        // Page and title are separate path segments here. Each is encoded so that the slashes and
        // colon inside PAGE don't split the path into more segments.
        Intent next = open("app://mmbang/webview/navigate/" + Uri.encode(PAGE) + "/" + Uri.encode("清单"));

        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("url"));
        assertEquals("清单", next.getStringExtra("bangTitle"));
        assertTrue(next.getBooleanExtra("has_titlebar", false));
    }

    @Test
    public void anAdvancedLinkSetsHowThePageShows() {
        // native=0 is expected to turn the title bar off and hide_statusbar=1 the status bar. The
        // js address travels encoded and comes back decoded as js_url.
        Intent next = open("app://mmbang/v1/webview/advanced?url=" + Uri.encode(PAGE)
                + "&title=" + Uri.encode("清单") + "&native=0&hide_statusbar=1&js=" + Uri.encode("http://127.0.0.1:8080/a.js"));

        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("url"));
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails the assert instead of passing by accident.
        assertFalse(next.getBooleanExtra("has_titlebar", true));
        assertFalse(next.getBooleanExtra("show_statusbar", true));
        assertEquals("http://127.0.0.1:8080/a.js", next.getStringExtra("js_url"));
    }

    @Test
    public void aGuestsLinkThatNeedsLoginOpensTheLoginThoughAValueHasAStrayPercent() {
        // The title holds a bare "%" with no hex digits after it, which a percent-decoder cannot
        // read. The link must still route, and target_url must carry it unchanged so the login
        // screen can return to it.
        String link = "app://mmbang/v1/webview/advanced?url=" + Uri.encode(PAGE) + "&title=好评率99%&login_type=2";
        Intent next = open(link);

        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("target_url"));
    }

    @Test
    public void anUnknownLinkOpensNothing() {
        // A null from getNextStartedActivity means no activity was started for this scheme.
        assertNull(open("exampleapp://app/nosuch/place/9"));
    }

    @Test
    public void anExternalLinkGoesToTheBrowser() {
        Intent next = open("app://mmbang/v1/webview/advanced?url=" + Uri.encode(PAGE) + "&external=1");

        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(PAGE, next.getDataString());
    }

    @Test
    public void aPortalLinkTappedInATextWithOnlyANumberAfterTheHostOpensInTheWebView() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A host followed only by a number is expected in the web view with its url extra
        // unchanged, not sent out to the browser.
        unnamed.LinkRouter.openLink(from, "http://www.portal.example/123");
        Intent next = shadowOf(from).getNextStartedActivity();

        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.portal.example/123", next.getStringExtra("url"));
    }
}
