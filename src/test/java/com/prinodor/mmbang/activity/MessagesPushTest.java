/*
 * Robolectric tests drive the messaging screens against a LocalServer, whose lambda maps each
 * request's text to a JSON body, or against StandIn. Each test builds an activity, then polls with
 * LocalServer.waitFor until the bracketed texts of its window contain an expected entry, and only
 * then taps, long-presses or checks what was started. Robolectric does not launch started
 * activities by itself, so each next screen is built from the intent the previous one queued on
 * the application shadow. Because next consumes that queue in order, the tests must read screens
 * in the order the app starts them.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.push.pushdialog.PushDialogActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A "msg" push opens the messages; a private conversation there shows what came in, then the prompt to allow pushes; the flowers list shows its count; a conversation deleted leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class MessagesPushTest {

    /**
     * Reply body for the message-list request: a single conversation item and is_more false.
     */
    private static final String LIST = "{\"success\":true,\"data\":{\"message\":{\"is_more\":false,"
            + "\"items\":[{\"user_id\":6,\"user_name\":\"Anna\",\"content\":\"Hello\",\"unreads\":1}]}}}";
    /**
     * Reply body for the message_read request: one message whose content holds a single text part,
     * the string the chat screen is later searched for.
     */
    private static final String THREAD = "{\"success\":true,\"data\":{\"user_id\":6,\"user_name\":\"Anna\",\"avatar\":{\"w64\":\"\"},"
            + "\"my_avatar\":{\"w64\":\"\"},\"messages\":[{\"msg_id\":1,\"direction\":0,\"is_new\":1,\"time_str\":\"now\","
            + "\"content\":[{\"type\":\"text\",\"data\":\"Hello from Anna\"}]}]}}";

    @Test
    public void aMessagePushOpensTheConversationAndThePushPrompt() throws Exception {
        // Any request other than these two gets a failure body, so only these replies can fill the
        // screens.
        try (LocalServer server = new LocalServer(request -> request.contains("do=message_read") ? THREAD
                : request.contains("do=message&") ? LIST : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            // Notifications are off, so the app will ask to turn them on.
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            // MainActivity receives the notify extra with a "msg" action, and the test then
            // expects it to have queued a BangMessageActivity start.
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                    .putExtra("notify", "{\"a\":\"msg\",\"v\":1}")).setup();
            BangMessageActivity messages = Robolectric.buildActivity(BangMessageActivity.class, next(BangMessageActivity.class))
                    .setup().get();
            // server.asked is the failure message, so a timed-out wait shows which requests
            // actually arrived.
            assertTrue(server.asked.toString(), LocalServer.waitFor(
                    () -> LocalServer.texts(messages.getWindow().getDecorView()).contains("[Anna]")));

            ListView list = messages.findViewById(R.id.listView);
            // The header row, the reply and flower rows, then the conversation.
            list.performItemClick(null, 3, 3);
            MyMsgRecordListActivity chat = Robolectric.buildActivity(MyMsgRecordListActivity.class,
                    next(MyMsgRecordListActivity.class)).setup().get();
            assertTrue(server.asked.toString(), LocalServer.waitFor(
                    () -> LocalServer.texts(chat.getWindow().getDecorView()).contains("[Hello from Anna]")));

            // Advancing the main looper by 1.6 seconds lets delayed work posted to the main thread
            // run before the prompt's intent is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Intent prompt = next(PushDialogActivity.class);
            // The default of -1 keeps a missing extra from passing as type 0.
            assertEquals(0, prompt.getIntExtra(PushDialogActivity.KEY_PUSH_TYPE, -1));
            Activity dialog = Robolectric.buildActivity(PushDialogActivity.class, prompt).setup().get();
            assertTrue(LocalServer.texts(dialog.getWindow().getDecorView()),
                    LocalServer.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.push_message)));
        }
    }

    @Test
    public void theFlowersListShowsItsCountAboveTheFlowers() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("do=flowerme")
                ? "{\"success\":true,\"data\":{\"top\":{\"is_show\":true,\"text\":\"3\"},\"flowerlist\":[{\"user_id\":6,"
                        + "\"bang_id\":2,\"user_name\":\"Anna\",\"bang_title\":\"Zoo\",\"topic_title\":\"Our walk\",\"topic_id\":4,\"post_id\":1,\"avatar\":{}}],\"is_more\":false}}"
                : "{\"success\":false}")) {
            // Built without an intent, so the screen starts from its own defaults and makes its
            // request to the server at once.
            Activity flowers = Robolectric.buildActivity(GetFlowListActivity.class).setup().get();
            // The count lies over the list's top, which the code moves down by the banner's height.
            assertTrue(server.asked.toString(), LocalServer.waitFor(
                    () -> LocalServer.texts(flowers.getWindow().getDecorView()).contains("[3朵]")));
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(flowers.getWindow().getDecorView()).contains("Anna")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aConversationDeletedWithALongPressLeavesTheList() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            BangMessageActivity messages = Robolectric.buildActivity(BangMessageActivity.class).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(messages.getWindow().getDecorView()).contains("[阿福爸爸]")));
            // a long press on her conversation with 阿福爸爸 (after the header row and the reply and flower rows) offers 删除
            ListView list = messages.findViewById(R.id.listView);
            // Child index 3 matches list position 3 only while the list is not scrolled; the fixed
            // w360dp-h640dp screen size gives the list room to lay out that row.
            list.showContextMenuForChild(list.getChildAt(3));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            // The first menu entry is checked before it is clicked, so a reordered menu fails here
            // rather than deleting something else.
            assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
            shadowOf(menu).clickOnItem(0);
            // Deletion completes off the tap, so the test waits for the row to disappear instead
            // of checking once.
            assertTrue(LocalServer.waitFor(() -> !LocalServer.texts(messages.getWindow().getDecorView()).contains("[阿福爸爸]")));

            // opened again, the list has no conversation with him
            BangMessageActivity again = Robolectric.buildActivity(BangMessageActivity.class).setup().get();
            // Waiting for the flowers row first proves the fresh list has loaded; otherwise the
            // absence check below could pass on a screen that is still empty.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(again.getWindow().getDecorView()).contains("[鲜花]")));
            assertTrue(!LocalServer.texts(again.getWindow().getDecorView()).contains("[阿福爸爸]"));
        }
    }

    @Test
    public void aGuestWhoTapsTheRepliesRowIsAskedToSignInAndTheRepliesStayClosed() throws Exception {
        try (StandIn server = new StandIn(null, null)) {
            Application app = RuntimeEnvironment.getApplication();
            BangMessageActivity messages = Robolectric.buildActivity(BangMessageActivity.class).setup().get();
            // Starts queued during setup are dropped, so the next intent read is the one caused by
            // the tap.
            shadowOf(app).clearNextStartedActivities();
            // the header row, then the reply row
            ((ListView) messages.findViewById(R.id.listView)).performItemClick(null, 1, 1);
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(com.prinodor.mmbang.login.ActivityLogin.class.getName(), login.getComponent().getClassName());
            // No second start after the login screen shows the replies screen was not opened as
            // well.
            org.junit.Assert.assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** The next screen of the given class that the app started; the others are passed by. */
    private static Intent next(Class<?> screen) {
        // Intents that do not match are popped and discarded, so a later call can never see them.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        // A null here fails the test with the wanted class name as the message.
        assertTrue(screen.getName(), intent != null);
        return intent;
    }
}
