package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The parenting list, opened by its push, lists the week's topics from the server, none as deleted, and draws on a phone's screen; a
 * topic's comments show the one just written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityParentingListTest {

    @Test
    public void aParentingPushOpensTheWeeksTopicsWhichDrawAndShowACommentJustWritten() throws Exception {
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

            // the topic's row opens its page and comments; 我也说两句 writes one, which the comments then show
            ListView list = screen.findViewById(R.id.listView);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LocalServer.texts(list.getChildAt(i)).contains("[宝宝有多大]")) list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
            ActivityParentingPhotosComments topic = Robolectric.buildActivity(ActivityParentingPhotosComments.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // its page loads, as a phone's web view does (the view joins the screen once loaded)
            WebView page = ReflectionHelpers.getField(topic, "webView");
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[我们家也是这么大]")));
            topic.findViewById(R.id.btnReply).performClick();
            Intent writing = shadowOf(app).getNextStartedActivity();
            CreateTopicInputActivity input = Robolectric.buildActivity(CreateTopicInputActivity.class, writing).setup().get();
            ((TextView) input.findViewById(R.id.etContent)).setText("我们家的也一样");
            input.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(input::isFinishing));
            shadowOf(topic).receiveResult(writing, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[我们家的也一样]")));
        }
    }
}
