/*
 * Drives the parenting screens end to end under Robolectric, with a StandIn logged in as a named
 * user and LocalServer helpers that wait for, read and touch what the screens show. Every test
 * first opens the list through MainActivity with a push extra, via openedByItsPush. Each next
 * started intent is then popped by hand and its activity built with setup, since Robolectric only
 * records started intents. In the text checks, the brackets in an expected string bound a whole
 * text; with no closing bracket they match its start.
 */
package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyListActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPreferences;

/**
 * The parenting list, opened by its push, lists the week's topics from the server, none as deleted, and draws on a phone's screen; a
 * row tapped opens its topic, whose comments show the one just written; 我的孕期 leads to the weight chart, the favourites and the
 * wish list. A user without a baby names her first in the list's dialog, and the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityParentingListTest {

    @Test
    public void aParentingPushOpensTheWeeksTopicsWhichDrawAndShowACommentJustWritten() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            View screen = openedByItsPush().getWindow().getDecorView();
            // Passing the current texts as the message makes a timeout show what the list did
            // hold.
            assertTrue(LocalServer.texts(screen), LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[像一颗无花果")));

            // Drawing the whole decor view into a bitmap runs every view's drawing code under the
            // native graphics mode, on the 360 by 640 dp screen the class is configured for.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            String shown = LocalServer.texts(screen);
            // the topic is not a deleted one: its row offers no 取消
            assertTrue(shown, shown.contains("[宝宝有多大]") && shown.contains("[孕11周]") && !shown.contains("[取消]"));

            // the topic's row, touched (on its title), opens its page and comments; 我也说两句 writes one, which the comments then show
            View title = screen.findViewById(R.id.item_parenting_title_name);
            // getLocationInWindow fills in the title's top-left corner, and adding half its width
            // and height aims at its centre, so the tap goes through touch dispatch rather than
            // performClick.
            int[] at = new int[2];
            title.getLocationInWindow(at);
            LocalServer.touch(screen, at[0] + title.getWidth() / 2, at[1] + title.getHeight() / 2);
            // The touch only records the started intent; popping it and building the activity with
            // setup runs the topic screen's lifecycle.
            ActivityParentingPhotosComments topic = Robolectric.buildActivity(ActivityParentingPhotosComments.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // its page loads, as a phone's web view does (the view joins the screen once loaded)
            WebView page = ReflectionHelpers.getField(topic, "webView");
            // The webView field is read by reflection and onPageFinished is called with its last
            // loaded URL, so the topic screen acts as if its own load had completed.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[我们家也是这么大]")));
            topic.findViewById(R.id.btnReply).performClick();
            Intent writing = shadowOf(app).getNextStartedActivity();
            CreateTopicInputActivity input = Robolectric.buildActivity(CreateTopicInputActivity.class, writing).setup().get();
            ((TextView) input.findViewById(R.id.etContent)).setText("我们家的也一样");
            input.findViewById(R.id.rightBtn).performClick();
            // The input screen finishing is taken as the sign that the post is done.
            assertTrue(LocalServer.waitFor(input::isFinishing));
            // receiveResult gets the same intent that started the input screen, so Robolectric can
            // match it to its request and hand the input's result code and data back to the topic.
            shadowOf(topic).receiveResult(writing, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(topic.getWindow().getDecorView()).contains("[我们家的也一样]")));
        }
    }

    @Test
    public void myPregnancyLeadsToTheWeightChartFavouritesAndWishes() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            View screen = openedByItsPush().getWindow().getDecorView();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(screen).contains("[宝宝有多大]")));
            // The title bar's 我的孕期 opens the page of the user's pregnancy, whose entries open their screens.
            tap(withText(screen, "我的孕期"));
            ActivityPregnancyGrid mine = Robolectric.buildActivity(ActivityPregnancyGrid.class, shadowOf(app).getNextStartedActivity()).setup().get();
            tap(mine.findViewById(R.id.pregnancy_favor));
            Intent favourites = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityParentingFavorList.class.getName(), favourites.getComponent().getClassName());
            // 我的收藏 lists the rows that she keeps, and not the others
            View kept = Robolectric.buildActivity(ActivityParentingFavorList.class, favourites).setup().get().getWindow().getDecorView();
            assertTrue(LocalServer.texts(kept), LocalServer.waitFor(() -> LocalServer.texts(kept).contains("[第一次产检]")));
            assertTrue(LocalServer.texts(kept), LocalServer.texts(kept).contains("[测测你是哪种孕妈]") && !LocalServer.texts(kept).contains("[宝宝有多大]"));
            tap(mine.findViewById(R.id.pregnancy_wish));
            // The wish list is only checked by the class its intent names; it is not built.
            assertEquals(ActivityWishList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // 好孕体重计 shows the weeks' weights in its chart.
            tap(mine.findViewById(R.id.pregnancy_weight));
            ActivityParentingPhotosComments weights = Robolectric.buildActivity(ActivityParentingPhotosComments.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View chart = weights.findViewById(R.id.weightChartView);
            // Drawing and reading the chart need real bounds, so the wait holds until it is shown
            // and laid out with a size.
            assertTrue(LocalServer.waitFor(() -> chart.isShown() && chart.getWidth() > 0 && chart.getHeight() > 0));
            // Drawn, the chart has its label placed over it.
            View page = weights.getWindow().getDecorView();
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
            // The label is expected to be visible only once the page has been drawn, which is why
            // the draw comes first.
            assertTrue(LocalServer.waitFor(() -> weights.findViewById(R.id.weightTextView).getVisibility() == View.VISIBLE));
            // Its column i is labelled week i + 1: the one labelled 14 holds 孕14周's 55.0.
            com.prinodor.mmbang.parenting.widget.WeightChartView drawn = (com.prinodor.mmbang.parenting.widget.WeightChartView) chart;
            // getValueFromMap returns the map's keys in column order, so its element 13 is a key
            // that the map turns back into that column's weight.
            assertEquals(55.0, drawn.getMap().get(drawn.getValueFromMap(drawn.getMap()).get(13)), 0);
        }
    }

    @Test
    public void aUserWithoutABabyNamesHerFirstInTheListsDialogAndItIsKept() throws Exception {
        try (StandIn standIn = new StandIn("阿福爸爸", "secret2")) {
            Application app = RuntimeEnvironment.getApplication();
            // he has let 阿福 go (as the baby list's editor does): the push for a baby due on 2027-09-01 asks for its name
            standIn.get("/?do=baby_remove&baby_id=102&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app));
            ActivityParentingList list = openedByItsPush("20270901");
            // The wait holds until the latest dialog is the one with the name box, not just any
            // dialog.
            assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_init_baby_name_edit) != null));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            TextView name = dialog.findViewById(R.id.dlg_init_baby_name_edit);
            // he has no baby: the box is empty, says what goes in it, and 提交 stands under the fields it sends
            assertEquals("", name.getText().toString());
            assertEquals("宝宝昵称", name.getHint().toString());
            View submit = dialog.findViewById(R.id.dlg_init_baby_submit_btn);
            assertTrue(submit.getTop() >= name.getBottom() && submit.getTop() >= dialog.findViewById(R.id.dlg_init_baby_gender).getBottom());
            // an empty name is refused: the dialog stays and posts nothing
            submit.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            name.setText("小石头");
            submit.performClick();
            // once kept (the list tells its caller to reload the user), the baby list shows the baby
            assertTrue(LocalServer.waitFor(() -> shadowOf(list).getResultCode() == com.prinodor.mmbang.base.BaseActivity.REQUEST_CODE_ALT));
            // A freshly built BabyListActivity reads the babies anew, so the name it shows is not
            // carried over from the list.
            View babies = Robolectric.buildActivity(BabyListActivity.class).setup().get().findViewById(R.id.baby_list_babys);
            assertTrue(LocalServer.texts(babies), LocalServer.waitFor(() -> LocalServer.texts(babies).contains("[小石头]")));
        }
    }

    /** The parenting list that the week's push opens from the main screen. */
    private static ActivityParentingList openedByItsPush() {
        // Baby id "1" is the one the first two tests use.
        return openedByItsPush("1");
    }

    /** The parenting list that the week's push for the baby (as the list matches it, by its birthday) opens from the main screen. */
    private static ActivityParentingList openedByItsPush(String baby) {
        Application app = RuntimeEnvironment.getApplication();
        // The baby value goes into the notify JSON as it stands, so it must not contain a quote or
        // backslash.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("notify", "{\"a\":\"yuer_v2\",\"v\":{\"baby_id\":\"" + baby + "\",\"seq\":1}}")).setup();
        // Started intents are popped and dropped until one names ActivityParentingList. If the
        // queue runs out, next is null and the loop throws, failing the test.
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!ActivityParentingList.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(ActivityParentingList.class, next).setup().get();
    }

    /** Taps a view as a user can: it shows and has a size. */
    private static void tap(View view) {
        // performClick alone would fire even on a hidden or zero-size view, so the assertion rules
        // that out first.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** The shown text view under view that reads text. */
    private static View withText(View view, String text) {
        // The search is depth first in child order. It returns the first shown TextView whose
        // whole text equals text, or null if there is none.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        // The loop's own condition ends it at once for a view that is not a ViewGroup. A hidden
        // group is still searched, but its children fail isShown.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
