/*
 * Opens the outing home the way the splash's skip does, against a LocalServer that gives every
 * request one favourites page holding a single place. The test checks that the home's first
 * request is the favourites call, and that the tab bar under tabs_ll carries the two labels. It
 * then switches to the second tab, clicks the shown 我的图片 entry and builds the image wall from the
 * intent Robolectric recorded. Last, it checks the wall's own first request. The private find
 * helper walks the view tree depth-first to reach the entry by its label.
 */
package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outing home: its tabs show the user's favourite places and the user's page, whose picture entry opens the image wall. */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OHomeTest {

    @Test
    public void homeTabsShowTheFavouritesAndTheUsersPageWhosePicturesOpenTheWall() throws Exception {
        // Every request gets the same answer, so the assertions rest on the request paths recorded
        // in server.asked rather than on what was answered.
        try (LocalServer server = new LocalServer(
                request -> "{\"success\":true,\"data\":{\"is_more\":false,\"items\":[{\"_id\":5,\"title\":\"City Zoo\"}]}}")) {
            Application app = RuntimeEnvironment.getApplication();

            // As the outing splash's "skip" opens it.
            ActivityO2OHome home = Robolectric.buildActivity(ActivityO2OHome.class, new Intent(app, ActivityO2OHome.class)).setup().get();
            // Polls until the home has sent at least one request; the first entry of server.asked
            // is then the home's first call, and the list itself is the failure message below.
            LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty());
            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/o2o/mobile/favorite/scenes"));
            assertTrue(server.asked.toString(), server.asked.get(0).contains("user_id=9"));
            // The tab bar is the first child of tabs_ll, and its first two children are the tab
            // labels, so a change to that layout's child order breaks these casts.
            ViewGroup bar = (ViewGroup) ((LinearLayout) home.findViewById(R.id.tabs_ll)).getChildAt(0);
            assertEquals("收藏", ((TextView) bar.getChildAt(0)).getText().toString());
            assertEquals("我的", ((TextView) bar.getChildAt(1)).getText().toString());

            bar.getChildAt(1).performClick();
            // Runs the main looper's posted work so the tab switch has taken effect before the
            // index and the tab content are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, home.getTabIndex());
            // find skips views that are not shown, so only the entry on the page the second tab
            // revealed can match; a null here makes the click throw.
            View pictures = find(home.findViewById(R.id.tab_content), "我的图片");
            pictures.performClick();
            Intent wall = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityMyImageWall.class.getName(), wall.getComponent().getClassName());

            // Clears the log so that asked.get(0) below is the wall's first request and not one
            // left over from the home.
            server.asked.clear();
            Robolectric.buildActivity(ActivityMyImageWall.class, wall).setup();
            LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty());
            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/o2o/mobile/user/pictures"));
            assertTrue(server.asked.toString(), server.asked.get(0).contains("user_id=9"));
        }
    }

    /** The shown view whose text is text. */
    private static View find(View view, String text) {
        // A view matches only if it is a TextView whose text equals text exactly and isShown
        // holds, which needs the view and all its ancestors to be visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing under view matches, including a leaf that is not a TextView; the
        // caller's loop moves on to the next child.
        return null;
    }
}
