/*
 * Opens SearchActivity with the query_key extra set to Lotion. It checks the search request and
 * the row shown for the one topic the server returns, then types a new word and taps the search
 * button. The server answers do=search requests with a topic by Anna in Spring babies and fails
 * everything else.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Topic search, opened with a keyword as the web toolbox's gotoSearch does: the server's topics are listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void listsTheTopicsTheServerFinds() throws Exception {
        // The topic's max_post_id of 4 is what the row must show as [4], checked below as the
        // reply count.
        try (LocalServer server = new LocalServer(request -> request.contains("do=search") ? "{\"success\":true,\"is_more\":false,\"users\":[],"
                + "\"topics\":[{\"topic_id\":77,\"title\":\"Lotion for dry skin\",\"\":0,\"max_post_id\":4,\"avatar\":{\"\":\"\"},"
                + "\"time_str\":\"1h\",\"bang_title\":\"Spring babies\",\"user_id\":2,\"user_name\":\"Anna\",\"bang_id\":9}]}" : "{\"success\":false}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("query_key", "Lotion");
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            // The window's texts are read once, after [Anna] appears, and that single string
            // serves every check that follows.
            LocalServer.waitFor(() -> LocalServer.texts(search.getWindow().getDecorView()).contains("[Anna]"));
            String shown = LocalServer.texts(search.getWindow().getDecorView());

            // The opening keyword is sent as key_words=Lotion without anything being typed.
            assertTrue(server.asked.toString(), server.wasAsked("do=search") && server.wasAsked("key_words=Lotion"));
            // The topic's row: its title, author, group (search rows show it as the time) and reply count.
            assertTrue(shown, shown.contains("Lotion for dry skin") && shown.contains("[Anna]")
                    && shown.contains("[Spring babies]") && shown.contains("[4]"));
            // The search button beside the box shows its picture and searches the words typed there.
            ((android.widget.EditText) search.findViewById(com.prinodor.mmbang.R.id.inputEdit)).setText("Cream");
            android.widget.ImageView button = search.findViewById(com.prinodor.mmbang.R.id.rightBtn);
            // The button must be visible and hold a drawable, not merely exist.
            assertTrue(button.isShown() && button.getDrawable() != null);
            button.performClick();
            // Only key_words=Cream is awaited; the earlier Lotion request stays in the same log.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("key_words=Cream")));
        }
    }
}
