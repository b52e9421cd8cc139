/*
 * Loads the same-age group list for bangId 3, joins its one group, and lets the reload after the
 * join fail. The first all_bangs request gets the list. The join succeeds, and every later list
 * request gets a failure with a message. The test waits for that message's toast, and then finds
 * the list no longer showing its year group.
 */
package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The same-age groups (同龄宝宝): a group joined there reloads the list; a reload that fails leaves it empty. */
@RunWith(RobolectricTestRunner.class)
public class SameAgeBangMapListActivityTest {

    /**
     * One year group, 2016, holding one joinable group. The screen shows the year as "2016年".
     */
    private static final String LIST = "{\"success\":true,\"data\":[{\"2016\":[{\"_id\":9,\"title\":\"Spring babies\","
            + "\"topics\":45,\"members\":120,\"icons\":{},\"can_join\":1,\"desc\":\"Born in spring\"}]}]}";

    @Test
    public void aJoinWhoseReloadFailsLeavesTheListEmpty() throws Exception {
        // Counts all_bangs requests, so that only the first gets the list. Each request reads and
        // increments the count once, even from the server's thread.
        AtomicInteger lists = new AtomicInteger();
        try (LocalServer server = new LocalServer(request -> request.contains("do=join_bang") ? "{\"success\":true}"
                : request.contains("do=all_bangs") && lists.getAndIncrement() == 0 ? LIST
                : "{\"success\":false,\"message\":\"请稍后再试\"}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SameAgeBangMapListActivity.class).putExtra("bangId", "3");
            SameAgeBangMapListActivity activity = Robolectric.buildActivity(SameAgeBangMapListActivity.class, intent).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("[2016年]")));

            ExpandableListView list = activity.findViewById(R.id.listView);
            // The group's row, and its join button, are created only after the year group is
            // expanded.
            list.expandGroup(0);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[Spring babies]")));
            list.findViewById(R.id.bangbtn).performClick();
            assertTrue(LocalServer.waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
            // Gives the failed reload 100 ms to clear the list before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(LocalServer.texts(list), LocalServer.texts(list).contains("[2016年]"));
        }
    }
}
