/*
 * Follows links through LinkRouter into a knowledge page and a group, then clicks navigation bar
 * views and checks that each handler acts: a request is made, the screen closes, or another screen
 * starts. Robolectric records started activities rather than launching them, so each screen is
 * built by hand from the intent its predecessor started. awaitRequest waits for a request to be
 * logged and then hands back its full text for checking.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangInfoActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.widget.editor.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LinkRouter;

/** The navigation bars' views reach their screens' handlers through android:onClick. */
@RunWith(RobolectricTestRunner.class)
public class NaviBarWiringTest {

    /**
     * The group has id 9 and title Spring babies, with is_joined and new_post both 1. Its title is
     * what the group page is expected to show.
     */
    private static final String BANG = "{\"success\":true,\"data\":{\"bang\":{\"_id\":9,\"title\":\"Spring babies\","
            + "\"icons\":{},\"user_authority\":{\"is_joined\":1,\"new_post\":1},\"tags\":[]}}}";

    @Test
    public void titleBackInfoAndPostButtonsRunTheirHandlers() throws Exception {
        // Any request naming bang_id=9 gets BANG, including both the group page's load and the
        // later topic post. Every other request gets a failure.
        try (LocalServer server = new LocalServer(request -> request.contains("bang_id=9") ? BANG : "{\"success\":false}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();

            // A knowledge page: its title asks for the section list, its back arrow closes it.
            LinkRouter.openLink(from, "http://portal.example/yuer/12/Sleep");
            // The router's target is read back as the next activity started from the plain
            // activity `from`.
            KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            knowledge.findViewById(R.id.naviTitle).performClick();
            // The title click is seen only through the request it makes, so the test waits for
            // api3_yuer_list to appear in the log.
            awaitRequest(server, "do=api3_yuer_list");
            knowledge.findViewById(R.id.leftBtn).performClick();
            assertTrue(knowledge.isFinishing());

            // A group the user has joined: the info button opens the group's page; its post button opens
            // a new topic, whose "发表" button sends the title and text to the group.
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            BangItemListActivityNew bang = Robolectric.buildActivity(BangItemListActivityNew.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            bang.findViewById(R.id.rightBtn).performClick();
            Intent info = shadowOf(bang).getNextStartedActivity();
            assertEquals(BangInfoActivity.class.getName(), info.getComponent().getClassName());
            // The group's title must show on the page before the post button is used, which proves
            // BANG was loaded.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(bang.getWindow().getDecorView()).contains("[Spring babies]")));
            bang.findViewById(R.id.rl_post_topic_edit).performClick();
            // The post button starts the topic editor for a result, so its intent comes from
            // getNextStartedActivityForResult and not getNextStartedActivity.
            CreateTopicActivity topic = Robolectric.buildActivity(CreateTopicActivity.class,
                    shadowOf(bang).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) topic.findViewById(R.id.etTitle)).setText("Sleep at night");
            ((RichTextEditor) topic.findViewById(R.id.richEditor)).getLastFocusEdit().setText("She sleeps all night now");
            Button send = (Button) topic.findViewById(R.id.rightBtn);
            // On this screen the shared rightBtn must read 发表, so the click below goes to the send
            // handler.
            assertEquals("发表", send.getText().toString());
            send.performClick();
            String post = awaitRequest(server, "do=topic_edit");
            // The body text is matched only as a substring, without a parameter name, with its
            // spaces as + because the log is not decoded.
            assertTrue(post, post.contains("bang_id=9") && post.contains("title=Sleep+at+night")
                    && post.contains("She+sleeps+all+night+now"));
        }
    }

    /**
     * Returns the first logged request that contains part. If none does, it throws an
     * AssertionError that lists everything asked, so a missing request fails with the whole log.
     */
    private static String awaitRequest(LocalServer server, String part) throws InterruptedException {
        LocalServer.waitFor(() -> server.wasAsked(part));
        return server.asked.stream().filter(uri -> uri.contains(part)).findFirst()
                .orElseThrow(() -> new AssertionError(part + " never asked: " + server.asked));
    }
}
