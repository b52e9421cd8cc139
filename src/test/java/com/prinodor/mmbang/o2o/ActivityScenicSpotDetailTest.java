/*
 * Opens a spot's detail page through open, which creates the activity, lays its content out at
 * 1080 by 1920 before the later lifecycle steps, and waits for the spot's name. It then clicks
 * title bar views reached by reflection through bar. One test, with a named user passed to
 * StandIn, checks that the share view opens the share dialog. The other, with two nulls, checks
 * the star's toast.
 */
package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Outings: a spot's title bar against the server stand-in: its share icon beside its star (the right icon). */
@RunWith(RobolectricTestRunner.class)
public class ActivityScenicSpotDetailTest {

    @Test
    public void theShareIconOpensSharing() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            ActivityScenicSpotDetail spot = open();
            bar(spot, "rightText").performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel));
        }
    }

    @Test
    public void aStarSaysCollectedOnlyWhenTheServerTakesIt() throws Exception {
        try (StandIn server = new StandIn(null, null)) {
            ActivityScenicSpotDetail spot = open();
            // The click is followed at once by the check below, before the answer is waited for.
            bar(spot, "rightIcon").performClick();
            // Nothing is said before the server answers; it refuses a guest.
            assertNotEquals("已收藏", ShadowToast.getTextOfLatestToast());
            assertTrue(LocalServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    /** 熊猫馆 (spot 1 of 城市动物园), once loaded; laid out first, as a phone's first frame comes before the answer. */
    private static ActivityScenicSpotDetail open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityScenicSpotDetail> opening = Robolectric.buildActivity(ActivityScenicSpotDetail.class,
                new Intent(app, ActivityScenicSpotDetail.class).putExtra("id", 1).putExtra("scene_id", 1)).create();
        View content = opening.get().findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measure and layout happen between create and start, so the page already has a size when
        // the answer can arrive.
        content.layout(0, 0, 1080, 1920);
        // The remaining lifecycle steps, which setup would have run together, are called by hand
        // after the layout.
        ActivityScenicSpotDetail spot = opening.start().postCreate(null).resume().visible().get();
        assertTrue(LocalServer.waitFor(() -> LocalServer.texts(spot.getWindow().getDecorView()).contains("[熊猫馆]")));
        return spot;
    }

    private static View bar(ActivityScenicSpotDetail spot, String view) {
        // Reads the navViews field of the activity, then the named field of that object; renaming
        // either field breaks the lookup at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(spot, "navViews"), view);
    }
}
