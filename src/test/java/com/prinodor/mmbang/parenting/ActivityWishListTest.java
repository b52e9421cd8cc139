/*
 * Opens the wish list inside a StandIn and waits for both wishes to load. It then deletes the
 * pillow wish through its row's delete control and waits for the success toast. Finally it builds
 * a second wish list from a new Intent and checks that the vitamin wish comes back while the
 * pillow wish does not.
 */
package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wish list (我的孕期's 心愿单): a wish deleted leaves the server's list, so it is gone when the list is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityWishListTest {

    @Test
    public void aDeletedWishIsGoneWhenTheListOpensAgain() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityWishList wishes = Robolectric.buildActivity(ActivityWishList.class, new Intent(app, ActivityWishList.class)).setup().get();
            ListView list = wishes.findViewById(R.id.swipe_listview);
            // Both wishes must be shown before the search below; otherwise pillow would stay null
            // and the click would throw.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[孕妇枕]") && LocalServer.texts(list).contains("[孕期维生素]")));
            View pillow = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Scans the ListView's children, which are the rows it has actually built, so the
                // row found is the one whose delete control is wired to the list.
                if (LocalServer.texts(list.getChildAt(i)).contains("[孕妇枕]")) pillow = list.getChildAt(i);
            }
            // 删除, which the row shows when slid open.
            pillow.findViewById(R.id.item_wish_del).performClick();
            assertTrue(LocalServer.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));

            ActivityWishList again = Robolectric.buildActivity(ActivityWishList.class, new Intent(app, ActivityWishList.class)).setup().get();
            ListView shown = again.findViewById(R.id.swipe_listview);
            // Waiting for the vitamin wish first proves the second list has loaded before the
            // pillow's absence is checked; an empty list would otherwise pass the last assertion.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(shown).contains("[孕期维生素]")));
            assertEquals(-1, LocalServer.texts(shown).indexOf("[孕妇枕]"));
        }
    }
}
