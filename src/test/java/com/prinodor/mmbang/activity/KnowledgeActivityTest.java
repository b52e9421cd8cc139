/*
 * Tests KnowledgeActivity against a LocalServer that answers the knowledge request with two
 * chapters and fails every other request. Each test routes a link through LinkRouter from a plain
 * activity and reads back the intent that was started. It builds KnowledgeActivity from that
 * intent and runs the main looper until the server's chapters are shown. The second test empties
 * one chapter's sections and checks that the title bar's right button leaves the page open.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LinkRouter;

/** A knowledge page opened from a /yuer/ link: its chapters come from the server, one tab and page each. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

    /**
     * Two chapters, each with one section: Feeding is index 0 and Sleep is index 1. The link's
     * last path segment, Sleep, therefore names the page at index 1.
     */
    private static final String CHAPTERS = "{\"success\":true,\"data\":{\"title\":\"Month three\",\"chapters\":["
            + "{\"chapter_title\":\"Feeding\",\"sections\":[{\"section_title\":\"Milk\",\"section_content\":\"Eight feeds a day\"}]},"
            + "{\"chapter_title\":\"Sleep\",\"sections\":[{\"section_title\":\"Naps\",\"section_content\":\"Three naps a day\"}]}]}}";

    @Test
    public void showsTheChaptersAndOpensTheOneTheLinkNames() throws Exception {
        // Only the knowledge request gets CHAPTERS. Any other request the screen makes gets
        // success false, so it cannot add text that the assertions would match.
        try (LocalServer server = new LocalServer(request -> request.contains("do=api3_get_yuer_knowledge") ? CHAPTERS
                : "{\"success\":false}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // Robolectric records the start on `from` instead of launching anything, so the next
            // line takes the intent back and the test builds the activity itself.
            LinkRouter.openLink(from, "http://portal.example/yuer/12/Sleep");
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(KnowledgeActivity.class.getName(), intent.getComponent().getClassName());
            KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
            // The result of this wait is ignored; if the text never appears, the assertion on the
            // same text fails with the shown texts as its message.
            LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("Three naps a day"));
            String shown = LocalServer.texts(activity.getWindow().getDecorView());

            // The first recorded request must be the knowledge call, and it must carry 12, the
            // number taken from the link's path.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("do=api3_get_yuer_knowledge")
                    && server.asked.get(0).contains("yuer_base_id=12"));
            assertTrue(shown, shown.contains("[Feeding]") && shown.contains("[Sleep]") && shown.contains("Three naps a day"));
            // The pager opens on index 1, the Sleep chapter the link named, not on the first
            // chapter.
            assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(com.prinodor.mmbang.R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void shareOnAChapterWithoutSectionsKeepsThePage() throws Exception {
        // Replaces the Naps section list with an empty array, so the Sleep chapter that the link
        // opens has no sections at all.
        String chapters = CHAPTERS.replace("[{\"section_title\":\"Naps\",\"section_content\":\"Three naps a day\"}]", "[]");
        try (LocalServer server = new LocalServer(request -> request.contains("do=api3_get_yuer_knowledge") ? chapters
                : "{\"success\":false}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            LinkRouter.openLink(from, "http://portal.example/yuer/12/Sleep");
            KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            android.support.v4.view.ViewPager pages = activity.findViewById(com.prinodor.mmbang.R.id.viewpager);
            // The button is clicked only after the adapter is set and page 1 is chosen, that is,
            // once the chapters have arrived.
            assertTrue(LocalServer.waitFor(() -> pages.getAdapter() != null && pages.getCurrentItem() == 1));
            activity.findViewById(com.prinodor.mmbang.R.id.rightBtn).performClick();
            // The click on the empty chapter must neither throw, which performClick would pass on
            // to the test, nor finish the activity.
            assertFalse(activity.isFinishing());
        }
    }
}
