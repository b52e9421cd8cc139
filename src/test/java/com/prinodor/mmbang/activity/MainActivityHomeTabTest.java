package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.actions.egg.EggActivity;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.record.RecordHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's home tab: its header and feed below the title bar, the status switch's list with its add row, and
 * the egg icon the server offers; its break shows the prize once the prize's picture is fetched, and keeps the places
 * the server names; 记一笔 and the search bar open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTabTest {

    /** Its tool is the time diary (a record link), which a first visit points out with a bubble. */
    private static final String HOME = "{\"success\":true,\"data\":{\"baby\":{\"role\":1,\"items\":[{\"baby_id\":\"3\",\"type\":\"2\"}]},"
            + "\"message\":{},"
            + "\"icon\":{\"items\":[{\"key\":\"k\",\"name\":\"Growth\",\"target_url\":\"mmbang://app/v1/record/list\"}]},"
            + "\"knowledge\":{\"title\":\"Today\",\"items\":[{\"title\":\"Sleep well\"}]},\"config\":{\"rain\":{\"place\":\"1\"}}}}";
    private static final String FEED = "{\"success\":true,\"data\":{\"content\":{\"items\":[{\"_id\":\"8\",\"content\":{\"title\":\"Walking early\"}}]}}}";
    private static final String EGG = "{\"success\":true,\"data\":{\"type\":\"0\",\"is_show\":true,\"place\":\"1\",\"uniqid\":\"u1\"}}";
    private static final String BREAK = "{\"success\":true,\"data\":{\"award\":{\"title\":\"A teddy bear\",\"desc\":\"\","
            + "\"pic\":\"%s/prize.jpg\"},\"config\":{\"place\":\"1,3\"}}}";

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBornBabysPictureIsSavedAndShownAfterAReload() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            // His son's page in the header offers the camera; the photo picked goes to the server, and the camera makes way for it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(LocalServer.waitFor(() -> main.findViewById(R.id.icon_camera) != null && main.findViewById(R.id.icon_camera).isShown()));
            View camera = main.findViewById(R.id.icon_camera);
            assertTrue(camera.getWidth() > 0 && camera.getHeight() > 0);
            camera.performClick();
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("imgUrlList", new ArrayList<>(List.of(new PhotoModel(photo.getPath())))));
            assertTrue(LocalServer.waitFor(() -> !camera.isShown()));

            // The home opened afresh shows the picture that the server keeps for the baby: no camera.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(LocalServer.waitFor(() -> again.findViewById(R.id.baby_pic) != null && again.findViewById(R.id.baby_pic).isShown()
                    && !again.findViewById(R.id.icon_camera).isShown()));
        }
    }

    @Test
    public void showsTheFeedAndTheEggLeadsToItsBreak() throws Exception {
        String[] url = {""};
        // The home page's record and search entries, as the data file of the server's stand-in gives them.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONObject home = JSON.parseObject(HOME);
        home.getJSONObject("data").fluentPut("record", data.getJSONObject("home").get("record")).put("search", data.getJSONObject("home").get("search"));
        try (LocalServer server = new LocalServer(request -> request.contains("goldegg/break") ? String.format(BREAK, url[0])
                : request.contains("v3/index") ? home.toJSONString()
                : request.contains("tab/content/list") ? FEED : request.contains("rain/show") ? EGG : "{\"success\":false}")) {
            url[0] = server.url;
            // The egg shakes without end: frames come only as the clock moves.
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView feed = main.findViewById(R.id.listView);
            String[] shown = {""};
            LocalServer.waitFor(() -> {
                shown[0] += LocalServer.texts(main.getWindow().getDecorView());
                // The user scrolls down past the header to the feed.
                feed.setSelection(feed.getCount() - 1);
                return shown[0].contains("[Walking early]");
            });
            assertTrue(shown[0], shown[0].contains("[Growth]") && shown[0].contains("[Sleep well]")
                    && shown[0].contains("[Walking early]"));

            // The title bar's status switch opens the status list, whose add row leads to adding a baby.
            View statusSwitch = main.findViewById(R.id.btn_switch);
            assertTrue(statusSwitch.getWidth() + "x" + statusSwitch.getHeight(), statusSwitch.isShown() && statusSwitch.getWidth() > 0 && statusSwitch.getHeight() > 0);
            statusSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View add = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_add_ll_add);
            assertTrue(add.getWidth() + "x" + add.getHeight(), add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
            add.performClick();
            assertEquals(BabyEditActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

            // The egg floats over the home page; a tap opens it, and a tap there breaks it.
            View icon = main.findViewById(R.id.layout).findViewById(R.id.iv_img);
            assertTrue(LocalServer.waitFor(() -> icon.getWidth() > 0));
            icon.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(EggActivity.class.getName(), next.getComponent().getClassName());
            EggActivity egg = Robolectric.buildActivity(EggActivity.class, next).setup().get();
            LocalServer.waitFor(() -> egg.findViewById(R.id.iv_egg_big).isEnabled());
            assertTrue(egg.findViewById(R.id.iv_egg_big).isShown() && egg.findViewById(R.id.iv_egg_big).getWidth() > 0);
            egg.findViewById(R.id.iv_egg_big).performClick();
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("goldegg/break")));
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> LocalServer.texts(egg.getWindow().getDecorView()).contains("[A teddy bear]")));
            assertTrue(server.wasAsked("/prize.jpg"));
            // The broken egg shows its prize on the screen.
            Rect prize = new Rect();
            assertTrue(egg.findViewById(R.id.tv_egg_prize).getGlobalVisibleRect(prize));
            assertTrue(prize.toString(), prize.height() > 0 && prize.bottom <= egg.getWindow().getDecorView().getHeight());
            assertEquals("1,3", unnamed.AppPreferences.getString(egg, "action_place"));

            // 记一笔 opens the records home; the search bar opens the search.
            main.findViewById(R.id.record_view).performClick();
            assertEquals(RecordHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.include_home_title_rl_search).performClick();
            assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
