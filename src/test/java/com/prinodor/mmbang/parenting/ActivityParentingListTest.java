package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The parenting list, opened by its push, lists the week's topics from the server, none as deleted, and draws on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityParentingListTest {

    @Test
    public void aParentingPushOpensTheWeeksTopicsWhichDraw() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                    .putExtra("notify", "{\"a\":\"yuer_v2\",\"v\":{\"baby_id\":\"1\",\"seq\":1}}")).setup();
            Intent next;
            do {
                next = shadowOf(app).getNextStartedActivity();
            } while (!ActivityParentingList.class.getName().equals(next.getComponent().getClassName()));
            View screen = Robolectric.buildActivity(ActivityParentingList.class, next).setup().get().getWindow().getDecorView();
            assertTrue(LocalServer.texts(screen), LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[像一颗无花果")));

            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            String shown = LocalServer.texts(screen);
            // the topic is not a deleted one: its row offers no 取消
            assertTrue(shown, shown.contains("[宝宝有多大]") && shown.contains("[孕11周]") && !shown.contains("[取消]"));
        }
    }
}
