/*
 * Opens the page of user 1 against StandIn while signed in as a different user, and checks its
 * topic rows, its layout and the follow toggle. The second test puts a LocalServer in front of
 * StandIn that fails the topics request, to show that tapping the error view retries and fills the
 * list. Rows are read by asking the list's adapter for each row view and joining their texts into
 * one string.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A person's page against the server stand-in: their topics show, and 关注 follows or unfollows them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityNewTest {

    @Test
    public void aPersonsPageShowsTheirTopicsAndFollows() throws Exception {
        // Signed in as 阿福爸爸 (user 2), who follows 小雨妈妈 (user 1).
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            Application app = RuntimeEnvironment.getApplication();
            PersonalActivityNew page = Robolectric.buildActivity(PersonalActivityNew.class,
                    new Intent(app, PersonalActivityNew.class).putExtra("userid", 1L)).setup().get();
            // The topics are rows of the list under the page's header; 话题 counts them.
            ListView list = (ListView) page.findViewById(R.id.fragment_other_people_listView);
            StringBuilder rows = new StringBuilder();
            LocalServer.waitFor(() -> {
                // The builder is cleared on each try, so it holds only the rows from the latest
                // look at the adapter.
                rows.setLength(0);
                // The adapter stays null until it is set. Testing for null in the loop condition
                // means a missing adapter just gives no rows.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    rows.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
                }
                return rows.indexOf("[六月宝宝报到]") >= 0;
            });
            assertTrue(rows.toString(), rows.indexOf("[六月宝宝报到]") >= 0 && rows.indexOf("[朝阳区哪家医院建档方便]") >= 0);
            // The header counter reads 2 beside 话题, matching the two topics found above.
            assertTrue(rows.toString(), rows.indexOf("[2] [话题]") >= 0);
            // Once the topics are in, the o2o_refresh_tip text must appear nowhere in the window.
            assertTrue(LocalServer.texts(page.getWindow().getDecorView()).indexOf(page.getString(R.string.o2o_refresh_tip)) < 0);
            // The page is its fragment to the bottom (its back is the fragment's), and the white name lies on the header's picture.
            View content = page.findViewById(R.id.activity_persional_new_fl_content);
            // The content frame ends exactly at its parent's bottom edge.
            assertEquals(((View) content.getParent()).getHeight(), content.getBottom());
            assertTrue(page.findViewById(R.id.include_other_people_rl_avatarBg).getBackground() != null);
            // The list fills the fragment, its header at the top, under the title bar laid over it.
            int[] header = new int[2], title = new int[2];
            View titleBar = page.findViewById(R.id.fragment_other_people_rl_title);
            page.findViewById(R.id.include_other_people_rl_avatarBg).getLocationInWindow(header);
            titleBar.getLocationInWindow(title);
            // In window coordinates, the header starts above the title bar's bottom edge. That
            // only holds when the title bar is laid over the header rather than above it.
            assertTrue(header[1] + " " + title[1], header[1] < title[1] + titleBar.getHeight());
            assertEquals(content.getHeight(), list.getHeight());

            TextView follow = (TextView) page.findViewById(R.id.follow_him);
            assertEquals("已关注", follow.getText().toString());
            follow.performClick();
            assertTrue(LocalServer.waitFor(() -> "关注TA".equals(follow.getText().toString())));
            follow.performClick();
            assertTrue(LocalServer.waitFor(() -> "已关注".equals(follow.getText().toString())));
        }
    }

    @Test
    public void aTopicsRequestRetriedFromTheErrorViewShowsTheFirstPage() throws Exception {
        // The stand-in, behind a server that drops the connection of the first topics request.
        java.util.concurrent.atomic.AtomicBoolean drop = new java.util.concurrent.atomic.AtomicBoolean(true);
        // The handler forwards each request's path, the request text up to its first space, to
        // StandIn and returns StandIn's answer.
        try (StandIn standIn = new StandIn("阿福爸爸", "secret2");
                LocalServer server = new LocalServer(false, request -> {
                    // Throwing stands for the dropped connection. Every user_topics request fails
                    // until drop is cleared.
                    if (drop.get() && request.contains("do=user_topics")) throw new IllegalStateException("connection dropped");
                    try {
                        return standIn.get(request.substring(0, request.indexOf(' ')));
                    } catch (java.io.IOException e) {
                        // The handler cannot throw the checked IOException, so it is rethrown
                        // unchecked.
                        throw new java.io.UncheckedIOException(e);
                    }
                })) {
            Application app = RuntimeEnvironment.getApplication();
            PersonalActivityNew page = Robolectric.buildActivity(PersonalActivityNew.class,
                    new Intent(app, PersonalActivityNew.class).putExtra("userid", 1L)).setup().get();
            // The test waits until the private errorView field, read by reflection, is set. Only
            // then is drop cleared, so the click below is what lets a topics request through.
            assertTrue(LocalServer.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(page, "errorView") != null));
            drop.set(false);
            ((View) org.robolectric.util.ReflectionHelpers.getField(page, "errorView")).performClick();
            ListView list = (ListView) page.findViewById(R.id.fragment_other_people_listView);
            StringBuilder rows = new StringBuilder();
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> {
                rows.setLength(0);
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    rows.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
                }
                return rows.indexOf("[六月宝宝报到]") >= 0;
            }));
        }
    }
}
