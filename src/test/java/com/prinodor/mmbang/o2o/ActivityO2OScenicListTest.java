/*
 * Opens the scenic list as a search does, with type TYPE_SEARCH and key_word zoo, against a
 * LocalServer that returns one page of two places. The test checks the list request, the search
 * word shown in the title field and the rendered rows. It then checks that tapping the first place
 * starts the detail page with that place's id and title. rows and texts flatten every row the
 * list's adapter builds into one bracketed string, so the assertions can search it without the
 * list being laid out or scrolled.
 */
package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Outings: the scenic list that a search opens loads its places from the server; a place opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OScenicListTest {

    @Test
    public void searchResultsShowTheServersPlacesAndAPlaceOpensItsDetail() throws Exception {
        // One page, is_more false, two places; the first one's _id 5 and title City Zoo are what
        // the detail intent must carry at the end.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"is_more\":false,\"items\":["
                + "{\"_id\":5,\"type\":1,\"title\":\"City Zoo\",\"brief\":\"Pandas\",\"dist\":\"2km\"},"
                + "{\"_id\":6,\"type\":1,\"title\":\"Zoo Farm\",\"brief\":\"Goats\",\"dist\":\"9km\"}]}}")) {
            Application app = RuntimeEnvironment.getApplication();

            // As ActivityO2OSearch opens it for a search.
            Intent intent = new Intent(app, ActivityO2OScenicList.class);
            intent.putExtra("type", "TYPE_SEARCH");
            intent.putExtra("key_word", "zoo");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityO2OScenicList list = Robolectric.buildActivity(ActivityO2OScenicList.class, intent).setup().get();
            ListView places = (ListView) list.findViewById(R.id.listView);
            // Waits for the second place's title, so both rows are in the adapter before the
            // snapshot in shown is taken.
            LocalServer.waitFor(Duration.ZERO, () -> rows(places).contains("Zoo Farm"));
            String shown = rows(places);

            String first = server.asked.get(0);
            assertTrue(first, first.startsWith("/o2o/mobile/scene/list"));
            assertTrue(first, first.contains("key_word=zoo"));
            assertTrue(shown, shown.contains("City Zoo"));
            // The search word from the intent is echoed into the title bar's edit field.
            assertEquals("zoo", ((TextView) list.findViewById(R.id.title_edit)).getText().toString());

            // The list's first row is its pull header, so the first place is row 1.
            places.performItemClick(null, 1, 1);
            // Only the intent Robolectric recorded is read; the detail activity itself is never
            // built here.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityScenicDetail.class.getName(), next.getComponent().getClassName());
            // 0 is the fallback passed to getIntExtra, so a missing scene_id fails this assertion
            // instead of passing silently.
            assertEquals(5, next.getIntExtra("scene_id", 0));
            assertEquals("City Zoo", next.getStringExtra("scene_title"));
        }
    }

    /** The texts of every row the list's adapter builds. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Before the answer arrives the adapter can be null; returning an empty string keeps the
        // waitFor predicate false instead of throwing.
        if (list.getAdapter() == null) return "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no convertView, so every position is inflated even if
            // the screen would not show it; the adapter a ListView returns includes its header
            // rows, so the header's texts are collected too.
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) texts(row, out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Empty texts are skipped and each other one is appended as " [text]", so a row whose
        // title view holds City Zoo adds " [City Zoo]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Recurses into children in index order, so the string follows the view tree depth-first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
