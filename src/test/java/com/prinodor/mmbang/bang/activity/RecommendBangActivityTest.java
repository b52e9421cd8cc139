/*
 * Joins and leaves one group from the recommended groups screen. The group is passed in the intent
 * as a BangItemVO list. The server answers join_bang and exit_bang requests with a message, and
 * the toast showing that message marks when the answer has arrived. The same BangItemVO object is
 * checked afterwards, so the screen changes the object it was given.
 */
package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.vo.BangItemVO;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Joining and leaving a group from the recommended groups screen the group tab opens. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBangActivityTest {

    @Test
    public void tappingARowJoinsTheGroupAndTappingAgainLeavesIt() throws Exception {
        // Any request other than a join or an exit is answered with success false.
        try (LocalServer server = new LocalServer(request -> request.contains("do=join_bang")
                ? "{\"success\":true,\"message\":\"Joined Spring babies\"}"
                : request.contains("do=exit_bang") ? "{\"success\":true,\"message\":\"Left Spring babies\"}"
                : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();

            BangItemVO bang = new BangItemVO();
            bang._id = 9;
            bang.title = "Spring babies";
            ArrayList<BangItemVO> bangs = new ArrayList<BangItemVO>();
            bangs.add(bang);
            Intent intent = new Intent(app, RecommendBangActivity.class).putExtra("recommend_bangs", bangs);
            RecommendBangActivity activity = Robolectric.buildActivity(RecommendBangActivity.class, intent).setup().get();
            // Lets the screen's posted startup work run for 20 ms of looper time before its list
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

            RecyclerView list = activity.findViewById(R.id.recommend_bang_recycler_view);
            // A RecyclerView creates its view holders only during layout, so it is measured and
            // laid out by hand at 480 by 800.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            // The group row is at adapter position 1. The title assertion below confirms that it
            // is the row for Spring babies.
            View row = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Spring babies", ((TextView) row.findViewById(R.id.bang_title)).getText().toString());

            row.findViewById(R.id.join_bang).performClick();
            LocalServer.waitFor(() -> "Joined Spring babies".equals(ShadowToast.getTextOfLatestToast()));
            // The first request the server saw must be the join for group 9.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("do=join_bang") && server.asked.get(0).contains("bang_id=9"));
            assertTrue(bang.isJoined);

            // A second tap on the same row, now that the group is joined, sends the exit request.
            row.findViewById(R.id.join_bang).performClick();
            LocalServer.waitFor(() -> "Left Spring babies".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("do=exit_bang") && u.contains("bang_id=9")));
            assertTrue(!bang.isJoined);
        }
    }
}
