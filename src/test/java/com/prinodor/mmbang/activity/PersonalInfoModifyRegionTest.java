package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user's region on the personal info screen: provinces and cities from assets/cities.json, the pick is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoModifyRegionTest {

    @Test
    public void pickingAProvinceThenACitySendsThemAndShowsThem() throws Exception {
        try (LocalServer server = new LocalServer(request -> "{}")) {
            PersonalInfoModifyActivity screen = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
            screen.findViewById(R.id.rl_diqu).performClick();
            AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[] {"北京", "上海", "广东", "浙江"}, shadowOf(provinces).getItems());

            shadowOf(provinces).clickOnItem(2);
            AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[] {"广州", "深圳", "珠海"}, shadowOf(cities).getItems());
            shadowOf(cities).clickOnItem(1);

            assertEquals("广东，深圳", ((TextView) screen.findViewById(R.id.tv_diqu)).getText().toString());
            LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("location/update"));
            String request = server.asked.stream().filter(one -> one.contains("location/update"))
                    .map(one -> URLDecoder.decode(one, StandardCharsets.UTF_8)).findFirst().orElse(null);
            assertTrue(server.asked.toString(), request != null);
            assertTrue(request, request.contains("province=广东") && request.contains("city=深圳"));
        }
    }
}
