package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.activity.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LinkRouter;

/** A group's topic list, opened from a /bang/ link: the group and its topics come from the server. */
@RunWith(RobolectricTestRunner.class)
public class BangItemListActivityNewTest {

    private static final String BANG = "{\"success\":true,\"data\":{\"bang\":{\"_id\":9,\"title\":\"Spring babies\","
            + "\"desc\":\"Born in spring\",\"members\":120,\"topics\":45,\"icons\":{},"
            + "\"user_authority\":{\"is_joined\":0,\"new_post\":1},\"tags\":[]},"
            + "\"topics_list\":[{\"_id\":77,\"title\":\"First steps\",\"user_name\":\"Anna\",\"bang_id\":9,"
            + "\"pics\":[{\"url\":\"\",\"src_url\":\"\"},{\"url\":\"\",\"src_url\":\"\"}]}]}}";

    @Test
    public void showsTheGroupAndItsTopicsFromTheServer() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("bang_id=9") ? BANG : "{\"success\":false}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(BangItemListActivityNew.class.getName(), intent.getComponent().getClassName());
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, intent).setup().get();
            LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("[Anna]"));
            String shown = LocalServer.texts(activity.getWindow().getDecorView());

            // The egg's rain/show may go out first: the group's request is looked for among all.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("bang_id=9") && u.contains("page=1")));
            // The group's header, and a row of its topic list (the topic's author).
            assertTrue(shown, shown.contains("[Spring babies]") && shown.contains("[Born in spring]")
                    && shown.contains("[120]") && shown.contains("[Anna]"));
            // The topic's two pictures show in its row's picture strip.
            ViewGroup pictures = activity.findViewById(com.prinodor.mmbang.R.id.imgContainer);
            assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
        }
    }
}
