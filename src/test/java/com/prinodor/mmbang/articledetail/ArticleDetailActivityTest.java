package com.prinodor.mmbang.articledetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.debug.DevSettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** An outside article, opened as the developer settings screen does: the article page, then its comments under their header. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            StringBuilder comments = new StringBuilder();
            for (int i = 1; i <= 12; i++) {
                comments.append(i > 1 ? "," : "").append("{\"_id\":").append(i).append(",\"user_name\":\"mum\",\"floor_id\":")
                        .append(i).append(",\"time_str\":\"now\",\"content\":[{\"type\":\"text\",\"data\":\"hi\"}]}");
            }
            String answer = exchange.getRequestURI().getPath().contains("comment/list")
                    ? "{\"success\":true,\"data\":{\"items\":[" + comments + "],\"total\":12,\"is_more\":false}}"
                    : "{\"success\":true,\"data\":{\"title\":\"Sleep\",\"content\":\"text\",\"source\":\"s\",\"time_str\":\"now\"}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theArticleShowsItsCommentsAndTheirHeaderFloatsOnScroll() throws Exception {
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.article_id)).setText("77");
        settings.findViewById(R.id.article_detail).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = activity.findViewById(R.id.wv_article_detail);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/article_detail.html");
        ListView list = activity.findViewById(R.id.lv_article_detail);
        TextView total = activity.findViewById(R.id.comment_total);
        ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 500 && shown.getCount() < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("评论 (12)", total.getText().toString());
        assertEquals(12, shown.getCount());

        list.setSelection(list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup floating = activity.findViewById(R.id.ll_header_float);
        assertEquals(activity.findViewById(R.id.ll_header_comment), floating.getChildAt(0));
    }
}
