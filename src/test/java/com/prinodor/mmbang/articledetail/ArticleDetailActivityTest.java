/*
 * Drives the article detail screen against a LocalServer. The developer settings screen builds the
 * launch intent from an article id, and the activity is started with that intent. The server's
 * handler reads the commentList field on every request, so a test can replace it before the screen
 * asks for comments. After the page's finished callback is fired by hand, the tests read the
 * comment list's wrapped adapter and the floating header.
 */
package com.prinodor.mmbang.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.debug.DevSettingActivity;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.HttpClient2;

/** An outside article, opened as the developer settings screen does: the article page, then its comments under their header. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    /**
     * Opened before each test and closed after it, so each test gets its own server.
     */
    private LocalServer server;
    private String commentList;

    @Before
    public void startServer() throws Exception {
        // Builds twelve comments with ids and floor ids 1 to 12. The comma goes before every item
        // but the first, so the JSON array stays valid.
        StringBuilder comments = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            comments.append(i > 1 ? "," : "").append("{\"_id\":").append(i).append(",\"user_name\":\"mum\",\"floor_id\":")
                    .append(i).append(",\"time_str\":\"now\",\"content\":[{\"type\":\"text\",\"data\":\"hi\"}]}");
        }
        // The total of 12 and is_more false match the twelve items, so the whole list is one page
        // and the header count reads 12.
        commentList = "{\"success\":true,\"data\":{\"items\":[" + comments + "],\"total\":12,\"is_more\":false}}";
        // Routes on the request text: any request containing comment/list gets the current
        // commentList, and every other request gets the article body.
        server = new LocalServer(request -> request.contains("comment/list")
                ? commentList
                : "{\"success\":true,\"data\":{\"title\":\"Sleep\",\"content\":\"text\",\"source\":\"s\",\"time_str\":\"now\"}}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theArticleShowsItsCommentsAndTheirHeaderFloatsOnScroll() throws Exception {
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.article_id)).setText("77");
        settings.findViewById(R.id.article_detail).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks so the activity's startup posts have run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = activity.findViewById(R.id.wv_article_detail);
        // Robolectric does not load pages, so the client's onPageFinished is called directly. The
        // test waits for comments only after this call.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/article_detail.html");
        ListView list = activity.findViewById(R.id.lv_article_detail);
        TextView total = activity.findViewById(R.id.comment_total);
        // Unwraps the header adapter so that the count holds comment rows only, without the list
        // headers.
        ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        LocalServer.waitFor(Duration.ZERO, () -> shown.getCount() >= 12);
        assertEquals("评论 (12)", total.getText().toString());
        assertEquals(12, shown.getCount());

        // Selecting the first row after the headers scrolls the comment header out of view. The
        // idle then lets the screen move that header into ll_header_float.
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup floating = activity.findViewById(R.id.ll_header_float);
        assertEquals(activity.findViewById(R.id.ll_header_comment), floating.getChildAt(0));
    }

    @Test
    public void commentsAnsweredWithoutDataLeaveTheArticleWithoutComments() throws Exception {
        // Set before the screen is built, so the comment request gets an answer that has success
        // but no data.
        commentList = "{\"success\":true}";
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.article_id)).setText("77");
        settings.findViewById(R.id.article_detail).performClick();
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView page = activity.findViewById(R.id.wv_article_detail);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/article_detail.html");
        // The comments' answer has come once the app's request queue no longer holds their request.
        assertTrue(LocalServer.waitFor(() -> server.wasAsked("comment/list") && ReflectionHelpers.<Set<Request<?>>>getField(
                ReflectionHelpers.getStaticField(HttpClient2.class, "sQueue"), "mCurrentRequests").stream()
                .noneMatch(request -> request.getUrl().contains("comment/list"))));

        ListView list = activity.findViewById(R.id.lv_article_detail);
        // Zero rows: an answer without data adds nothing to the comment list.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
