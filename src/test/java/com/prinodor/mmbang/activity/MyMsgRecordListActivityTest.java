/*
 * Opens a message thread with user 42 the way the message list does, then sends blank text and
 * real text. It checks the refusal toast and the send_message request. The server answers
 * everything with success false, which the test ignores because only the request matters. idle
 * takes turns advancing the main looper's clock and sleeping for real, so both posted work and
 * work that runs on the wall clock can run before the checks.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prinodor.mmbang.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A private message thread: the send button sends the typed text, and refuses an empty one. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgRecordListActivityTest {

    @Test
    public void theSendButtonSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        try (LocalServer server = new LocalServer(request -> "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            // Opened as the message list opens a thread.
            Intent intent = new Intent(app, MyMsgRecordListActivity.class).putExtra("msg_user_id", 42L)
                    .putExtra("msg_user_name", "Anna").putExtra("msg_can_reply", true);
            MyMsgRecordListActivity activity = Robolectric.buildActivity(MyMsgRecordListActivity.class, intent).setup().get();
            idle(10);
            ((EditText) activity.findViewById(R.id.inputEdit)).setText("   ");
            activity.findViewById(R.id.sendBtn).performClick();
            idle(10);
            // Text made only of spaces counts as empty: the toast shows and no send_message
            // request appears in the log.
            assertEquals("内容长度不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(server.asked.toString(), !server.wasAsked("do=send_message"));

            ((EditText) activity.findViewById(R.id.inputEdit)).setText("See you at noon");
            activity.findViewById(R.id.sendBtn).performClick();
            LocalServer.waitFor(() -> server.wasAsked("do=send_message"));
            String sent = server.asked.toString();
            // user_id=42 comes from the msg_user_id extra. The spaces of the text arrive as +,
            // because the log is checked without decoding.
            assertTrue(sent, sent.contains("do=send_message") && sent.contains("user_id=42") && sent.contains("content=See+you+at+noon"));
        }
    }

    /**
     * Ten rounds of 20 ms each give about 200 ms of looper time and about 200 ms of real time.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
