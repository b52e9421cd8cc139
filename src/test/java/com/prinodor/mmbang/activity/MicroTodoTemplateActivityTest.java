/*
 * Opens the to-do form with a one-item template, types a value into its single field, and checks
 * that the navigation bar's right button posts the record and closes the screen. A new LocalServer
 * is made before each test and closed after it, so every test gets its own request log.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO.TemplateDataItemVO;
import com.prinodor.mmbang.widget.TodoEditText;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The to-do form. No code of the program starts it, so it opens with the extras it reads; its
 * navigation bar's right button sends the filled form.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroTodoTemplateActivityTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Every request gets this same success answer whatever its path, so the test checks only
        // what was asked, not what came back.
        server = new LocalServer(request -> "{\"success\":true,\"message\":\"\"}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theFilledFormIsSentFromTheRightButtonAndTheScreenCloses() throws Exception {
        // The template id 31 and the item id 7 are the numbers the assertion looks for, as
        // item_id=31 and as the key of the sent content.
        MicroRecordTemplateVO template = new MicroRecordTemplateVO();
        template.data = new TemplateDataVO();
        template.data.id = 31;
        TemplateDataItemVO weight = new TemplateDataItemVO();
        weight.id = 7;
        weight.type = 1;
        weight.label = "体重";
        template.data.items.add(weight);
        // The extras the form reads are the template under data, type 2, and babyId "9", which is
        // sent as baby_id=9.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroTodoTemplateActivity.class)
                .putExtra("data", template).putExtra("type", 2).putExtra("babyId", "9");
        MicroTodoTemplateActivity activity = Robolectric.buildActivity(MicroTodoTemplateActivity.class, intent).setup().get();

        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_root_template)).getChildAt(0);
        ((TodoEditText) form.getChildAt(0)).setText("55");
        activity.findViewById(R.id.rightBtn).performClick();
        LocalServer.waitFor(Duration.ZERO, activity::isFinishing);

        // The request log is URL-decoded first so the JSON content can be matched as plain text.
        // For example, the value 55 typed into item 7 reads as [{"key":"7","value":"55"}].
        String sent = URLDecoder.decode(server.asked.toString(), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("do=api3_update_record") && sent.contains("item_id=31") && sent.contains("type=record")
                && sent.contains("baby_id=9") && sent.contains("content=[{\"key\":\"7\",\"value\":\"55\"}]"));
        assertTrue(activity.isFinishing());
    }
}
