/*
 * Starts FriendsActivity against a LocalServer that answers every request with a successful page
 * whose "items" is an empty string rather than an array. It polls the window's texts for the empty
 * hint, then takes the screen through to destroy while the server is still open.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The following list (关注): a page with no items shows the empty hint, and the screen then closes. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

    @Test
    public void anEmptyItemsStringShowsTheEmptyHint() throws Exception {
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"items\":\"\",\"is_more\":false,"
                + "\"more_params\":{\"page\":1,\"next\":\"\"}}}")) {
            // Type 1 and user id 9 go in as extras; the server gives the same answer whatever is
            // requested.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("type", 1).putExtra("userId", 9L);
            ActivityController<FriendsActivity> controller = Robolectric.buildActivity(FriendsActivity.class, intent).setup();
            FriendsActivity friends = controller.get();
            // Polls because the answer arrives after setup has returned.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(friends.getWindow().getDecorView()).contains("[你还没有关注哦]")));
            // The screen is taken down inside the try block, so any request it makes while closing
            // still reaches the open server.
            controller.pause().stop().destroy();
        }
    }
}
