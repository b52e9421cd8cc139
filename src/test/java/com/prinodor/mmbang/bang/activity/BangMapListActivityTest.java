/*
 * Opens the group list of category "2" against a LocalServer. That server answers do=all_bangs
 * with two groups and every other request with success false. The second group has no desc field,
 * and the test passes once the first group's title shows in the window. So a row that lacks a
 * field must not keep the rows before it from being listed.
 */
package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prinodor.mmbang.activity.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's groups (a toolbox page's group link): the list that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class BangMapListActivityTest {

    @Test
    public void aListWithARowWithoutItsDescriptionShowsTheRowsBeforeIt() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("do=all_bangs")
                ? "{\"success\":true,\"data\":[{\"_id\":12,\"title\":\"Autumn mums\",\"topics\":3,\"members\":40,\"icons\":{},"
                + "\"desc\":\"Born in autumn\"},{\"_id\":13,\"title\":\"Winter mums\",\"topics\":2,\"members\":30,\"icons\":{}}]}"
                : "{\"success\":false}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BangMapListActivity.class).putExtra("bangId", "2");
            // setup() runs the activity through create, start and resume, which sends the list
            // request to the server.
            BangMapListActivity activity = Robolectric.buildActivity(BangMapListActivity.class, intent).setup().get();
            // The list comes from a background request, so this polls the window's texts until the
            // first title appears, and fails if the wait gives up.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("[Autumn mums]")));
        }
    }
}
