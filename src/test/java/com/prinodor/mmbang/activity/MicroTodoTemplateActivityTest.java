package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO.TemplateDataItemVO;
import com.prinodor.mmbang.widget.TodoEditText;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

/**
 * The to-do form. No code of the program starts it, so it opens with the extras it reads; its
 * navigation bar's right button sends the filled form.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroTodoTemplateActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(sent);
            }
            asked.add(exchange.getRequestURI() + " " + URLDecoder.decode(sent.toString("UTF-8"), "UTF-8"));
            byte[] body = "{\"success\":true,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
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
    public void theFilledFormIsSentFromTheRightButtonAndTheScreenCloses() throws Exception {
        MicroRecordTemplateVO template = new MicroRecordTemplateVO();
        template.data = new TemplateDataVO();
        template.data.id = 31;
        TemplateDataItemVO weight = new TemplateDataItemVO();
        weight.id = 7;
        weight.type = 1;
        weight.label = "体重";
        template.data.items.add(weight);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroTodoTemplateActivity.class)
                .putExtra("data", template).putExtra("type", 2).putExtra("babyId", "9");
        MicroTodoTemplateActivity activity = Robolectric.buildActivity(MicroTodoTemplateActivity.class, intent).setup().get();

        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_root_template)).getChildAt(0);
        ((TodoEditText) form.getChildAt(0)).setText("55");
        activity.findViewById(R.id.rightBtn).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String sent = asked.toString();
        assertTrue(sent, sent.contains("do=api3_update_record") && sent.contains("item_id=31") && sent.contains("type=record")
                && sent.contains("baby_id=9") && sent.contains("content=[{\"key\":\"7\",\"value\":\"55\"}]"));
        assertTrue(activity.isFinishing());
    }
}
