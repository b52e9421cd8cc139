/*
 * Serves a fixed place as JSON from a LocalServer, opens the place's detail activity with a
 * scene_id extra, waits until a view shows loaded data, and then reads the views' texts. The
 * checks cover the request path and query, the title and each section filled from the answer, and
 * the spot that a cover click opens. They also cover a place with an empty locations list and the
 * title bar's share dialog. Each test closes its server in try-with-resources.
 */
package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Outings: a place's detail page loads the place from the server and shows its title and sections, its spots among them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScenicDetailTest {

    /**
     * Every request gets this one answer. The assertions expect these values: data.title,
     * locations[0].address, recommend.brief, route.brief, events[0].title, the two guide items and
     * recommend item _id 3. Changing one here means changing its assertion.
     */
    private static final String PLACE = "{\"success\":true,\"data\":{\"title\":\"City Zoo Park\","
                + "\"is_favorited\":false,\"can_book_ticket\":1,\"previews\":[],"
                + "\"events\":[{\"_id\":7,\"title\":\"Half-price Sunday\",\"cat_title\":\"Offer\"}],"
                + "\"recommend\":{\"brief\":\"Best with toddlers\",\"is_more\":false,"
                + "\"items\":[{\"_id\":3,\"title\":\"Panda House\",\"brief\":\"Pandas wake at nine\",\"cover\":\"\"}]},"
                + "\"gallery\":{\"brief\":\"Photos\",\"is_more\":false,\"items\":[]},"
                + "\"guide\":{\"brief\":\"Go early\",\"is_more\":false,\"items\":[{\"_id\":3,\"title\":\"Morning route\","
                + "\"time\":\"05-01\",\"likes\":4,\"avatar\":{\"w100\":\"\"}},{\"_id\":4,\"title\":\"Feeding times\",\"flag\":1,\"avatar\":{\"w100\":\"\"}}]},"
                + "\"comment\":{\"is_more\":false,\"items\":[]},"
                + "\"locations\":[{\"lat\":31.2,\"lng\":121.5,\"address\":\"1 Park Road\"}],"
                + "\"route\":{\"pic\":\"\",\"brief\":\"Bus 42\"},\"footprint\":{},"
                + "\"share\":{\"title\":\"City Zoo Park\",\"desc\":\"Pandas\",\"url\":\"\",\"thumb\":\"\"}}}";

    @Test
    public void detailShowsTheServersPlace() throws Exception {
        try (LocalServer server = new LocalServer(request -> PLACE)) {
            Application app = RuntimeEnvironment.getApplication();

            // As ActivityO2OScenicList opens it on a row tap.
            Intent intent = new Intent(app, ActivityScenicDetail.class);
            // scene_id 5 must reach the server's query as scene_id=5, which the request check
            // below reads.
            intent.putExtra("scene_id", 5);
            intent.putExtra("scene_title", "City Zoo");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityScenicDetail detail = Robolectric.buildActivity(ActivityScenicDetail.class, intent).setup().get();
            TextView address = (TextView) detail.findViewById(R.id.travel_address);
            // The answer arrives after setup, so the test waits on the address, which stays empty
            // until the place is shown. The wait's result is not asserted here; the equality
            // checks below fail instead.
            LocalServer.waitFor(Duration.ZERO, () -> address.getText().length() > 0);

            String first = server.asked.get(0);
            assertTrue(first, first.startsWith("/o2o/mobile/scene/detail"));
            assertTrue(first, first.contains("scene_id=5"));
            // The title bar shows the answer's title City Zoo Park, not the intent's scene_title
            // City Zoo.
            assertEquals("City Zoo Park", detail.getNaviTitleText());
            assertEquals("1 Park Road", address.getText().toString());
            assertEquals("Best with toddlers",
                    ((TextView) detail.findViewById(R.id.recommend_brief)).getText().toString());
            assertEquals("Bus 42", ((TextView) detail.findViewById(R.id.travel_brief)).getText().toString());
            // The page shows once the place arrived; its first section lists the place's offer.
            assertEquals(View.VISIBLE, ((View) detail.findViewById(R.id.scroll_container).getParent()).getVisibility());
            // Child 0 of limit_container is the row for events[0], and its limit_title holds that
            // event's title.
            assertEquals("Half-price Sunday", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.limit_container))
                    .getChildAt(0).findViewById(R.id.limit_title)).getText().toString());
            // The first guide shows as a picture card (cover, likes, date, title), the next as a row (avatar, title, flag).
            ViewGroup guides = (ViewGroup) detail.findViewById(R.id.guides_container);
            // The child indexes follow the view order in each guide layout, so reordering those
            // views breaks these two checks.
            assertEquals("Morning route", ((TextView) ((ViewGroup) guides.getChildAt(0)).getChildAt(3)).getText().toString());
            assertEquals("Feeding times", ((TextView) ((ViewGroup) guides.getChildAt(1)).getChildAt(1)).getText().toString());
            // The place's spots are its recommendations; a spot's picture opens the spot.
            ViewGroup spot = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.recommend_container)).getChildAt(0);
            assertEquals("Panda House", ((TextView) spot.findViewById(R.id.recommend_title)).getText().toString());
            // The brief is read as the row's second child, so it too depends on the layout's view
            // order.
            assertEquals("Pandas wake at nine", ((TextView) spot.getChildAt(1)).getText().toString());
            spot.findViewById(R.id.recommend_cover).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityScenicSpotDetail.class.getName(), opened.getComponent().getClassName());
            // The spot's id extra is 3, the _id of recommend.items[0], not the place's scene_id 5.
            assertEquals(3, opened.getIntExtra("id", 0));
        }
    }

    @Test
    public void aPlaceWithoutLocationsStillShowsItsDetail() throws Exception {
        // The replace target must match PLACE character for character; otherwise the answer keeps
        // its location and the test no longer covers an empty list.
        try (LocalServer server = new LocalServer(request -> PLACE.replace(
                "[{\"lat\":31.2,\"lng\":121.5,\"address\":\"1 Park Road\"}]", "[]"))) {
            ActivityScenicDetail detail = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(RuntimeEnvironment.getApplication(), ActivityScenicDetail.class).putExtra("scene_id", 5)).setup().get();
            // With no address to wait on, the title taken from the answer marks that the place has
            // loaded.
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> "City Zoo Park".equals(detail.getNaviTitleText())));
            // An empty locations list leaves the address blank, while route.brief still fills
            // travel_brief.
            assertEquals("", ((TextView) detail.findViewById(R.id.travel_address)).getText().toString());
            assertEquals("Bus 42", ((TextView) detail.findViewById(R.id.travel_brief)).getText().toString());
        }
    }

    @Test
    public void theShareIconOpensSharing() throws Exception {
        try (LocalServer server = new LocalServer(request -> PLACE)) {
            Application app = RuntimeEnvironment.getApplication();
            // The title bar's share icon sits beside the star (its right icon).
            ActivityScenicDetail detail = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 5)).setup().get();
            // Waiting for the title makes the click land after the answer, which carries the share
            // object, has been shown.
            LocalServer.waitFor(Duration.ZERO, () -> "City Zoo Park".equals(detail.getNaviTitleText()));
            ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "navViews"), "rightText")).performClick();
            // The share dialog is recognized by its share_cancel view being found in the latest
            // dialog.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel));
        }
    }
}
