/*
 * Opens the group topic screen in three ways: through LinkRouter, with a bang_id extra, and
 * against a StandIn server. Each test checks what the server's answers put on screen.
 * LocalServer.texts flattens a view tree into bracketed strings, so the assertions look for
 * substrings such as "[Anna]". The answers are built from one BANG template. The tests edit it to
 * add tags, to drop the group object, or to rename the group on later requests. Each server is
 * closed by try-with-resources, even when an assertion fails.
 */
package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.JXTopicActivity;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LinkRouter;

/** A group's topic list, opened from a /bang/ link: the group and its topics come from the server; its picked topics show as 本帮精华. */
@RunWith(RobolectricTestRunner.class)
public class BangItemListActivityNewTest {

    /**
     * One group, id 9, with one topic by Anna. Its two pictures make the row's picture strip show
     * a second child. The tags array is empty here, so the tests can splice tags into it by
     * replacing the text "tags":[].
     */
    private static final String BANG = "{\"success\":true,\"data\":{\"bang\":{\"_id\":9,\"title\":\"Spring babies\","
            + "\"desc\":\"Born in spring\",\"members\":120,\"topics\":45,\"icons\":{},"
            + "\"user_authority\":{\"is_joined\":0,\"new_post\":1},\"tags\":[]},"
            + "\"topics_list\":[{\"_id\":77,\"title\":\"First steps\",\"user_name\":\"Anna\",\"bang_id\":9,"
            + "\"pics\":[{\"url\":\"\",\"src_url\":\"\"},{\"url\":\"\",\"src_url\":\"\"}]}]}}";

    @Test
    public void showsTheGroupAndItsTopicsFromTheServer() throws Exception {
        // Only a request for bang_id=9 gets the group. Every other request is answered with
        // success false, so that no other content fills the screen.
        try (LocalServer server = new LocalServer(request -> request.contains("bang_id=9") ? BANG : "{\"success\":false}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // Routes a /bang/9 web link and checks that it resolves to the topic list screen.
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(BangItemListActivityNew.class.getName(), intent.getComponent().getClassName());
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, intent).setup().get();
            // The return value is ignored here. The assertions that follow show the state if the
            // author never appears.
            LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("[Anna]"));
            String shown = LocalServer.texts(activity.getWindow().getDecorView());

            // The egg's rain/show may go out first: the group's request is looked for among all.
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(u -> u.contains("bang_id=9") && u.contains("page=1")));
            // The group's header, and a row of its topic list (the topic's author).
            assertTrue(shown, shown.contains("[Spring babies]") && shown.contains("[Born in spring]")
                    && shown.contains("[成员] [120] [话题] [45]") && shown.contains("[Anna]"));
            // The topic's two pictures show in its row's picture strip.
            ViewGroup pictures = activity.findViewById(com.prinodor.mmbang.R.id.imgContainer);
            assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
        }
    }

    @Test
    public void aSignInKeepsTheAllTabFirstAndAnAnswerWithoutTheGroupStillListsItsTopics() throws Exception {
        // Adds one tag, so the pager gets the 全部 tab plus a Sleep tab, two pages in all.
        String tagged = BANG.replace("\"tags\":[]", "\"tags\":[{\"title\":\"Sleep\"}]");
        // Removes the whole "bang" object, from its key through the empty tags array and its
        // closing brace and comma, and leaves only topics_list. The non-greedy match stops at the
        // first empty tags array.
        String bare = BANG.replaceFirst("\"bang\":\\{.*?\"tags\":\\[\\]\\},", "");
        // A one-element array, so the lambda can count the requests for group 9 while the variable
        // itself stays effectively final.
        int[] asked = {0};
        // The first request for group 9 gets "Spring babies" and every later one gets "Summer
        // babies". Seeing the new title proves that the group was fetched again.
        try (LocalServer server = new LocalServer(request -> request.contains("bang_id=9") ? (++asked[0] == 1 ? tagged : tagged.replace("Spring babies", "Summer babies"))
                : request.contains("bang_id=8") ? bare : "{\"success\":false}")) {
            Intent group = new Intent(RuntimeEnvironment.getApplication(), BangItemListActivityNew.class).putExtra("bang_id", "9");
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, group).setup().get();
            ViewPager pager = activity.findViewById(R.id.mybang_viewpager);
            // Two pages, the 全部 tab and the Sleep tag, show that the first answer has been
            // applied.
            assertTrue(LocalServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
            // A sign-in asks for the group again; its tabs still start with 全部.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("REFERSH_RECVER"));
            // The renamed title shows that the broadcast caused a second request and that its
            // answer reached the header.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(activity.getWindow().getDecorView()).contains("[Summer babies]")));
            // Checks that the reload rebuilt the tabs in the same order instead of moving the tag
            // tab first.
            assertEquals("[全部, Sleep]", List.of(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1)).toString());

            // A group answered without its bang object still lists its topics.
            Intent other = new Intent(RuntimeEnvironment.getApplication(), BangItemListActivityNew.class).putExtra("bang_id", "8");
            BangItemListActivityNew second = Robolectric.buildActivity(BangItemListActivityNew.class, other).setup().get();
            // The topic's author still appears, so a missing group object does not stop the topic
            // list.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(second.getWindow().getDecorView()).contains("[Anna]")));
        }
    }

    @Test
    public void theGroupsPickedTopicsShowAsItsEssenceAndOnTheEssencePage() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // The group 北京同城帮, as a row of the group tab opens it.
            Intent group = new Intent(RuntimeEnvironment.getApplication(), BangItemListActivityNew.class).putExtra("bang_id", "1");
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, group).setup().get();
            ViewGroup modules = activity.findViewById(R.id.ll_module_content);
            // Waits until the module area shows the 本帮精华 block, which is filled from the server's
            // picked topics.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(modules).contains("[本帮精华]")));
            // Its picked topic, with its first words; a tap opens the essence page.
            assertTrue(LocalServer.texts(modules), LocalServer.texts(modules).contains("[朝阳区哪家医院建档方便] [准备下个月建档，求推荐]"));
            // Under it, the group's topics have room in their pager.
            View topics = activity.findViewById(R.id.mybang_viewpager);
            LocalServer.waitFor(() -> LocalServer.texts(topics).contains("[朝阳区哪家医院建档方便]"));
            // The failure message prints the pager's size, because a pager with zero height would
            // show no topics even though it holds them.
            assertTrue(topics.getWidth() + "x" + topics.getHeight(), topics.getHeight() > 0 && LocalServer.texts(topics).contains("[朝阳区哪家医院建档方便]"));
            ((View) modules.findViewById(R.id.tv_jx_title).getParent()).performClick();
            Intent essence = shadowOf(activity).getNextStartedActivity();
            assertEquals(JXTopicActivity.class.getName(), essence.getComponent().getClassName());

            JXTopicActivity page = Robolectric.buildActivity(JXTopicActivity.class, essence).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.findViewById(R.id.list)).contains("[朝阳区哪家医院建档方便]")));
        }
    }

    @Test
    public void aFlowerGivenOnATopicOfATagTabShowsInItsRowOnReturn() throws Exception {
        // The tag carries a title_url as well as a title, which the tag tab uses for its own list.
        String tagged = BANG.replace("\"tags\":[]", "\"tags\":[{\"title\":\"Sleep\",\"title_url\":\"sleep\"}]");
        try (LocalServer server = new LocalServer(request -> request.contains("bang_id=9") ? tagged : "{\"success\":false}")) {
            Intent group = new Intent(RuntimeEnvironment.getApplication(), BangItemListActivityNew.class).putExtra("bang_id", "9");
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, group).setup().get();
            ViewPager pager = activity.findViewById(R.id.mybang_viewpager);
            assertTrue(LocalServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
            // The Sleep tab's topic, opened and given a flower, comes back to the tab's row.
            pager.setCurrentItem(1);
            // For a page the pager has already made, instantiateItem returns the existing
            // fragment, so this is the view on screen.
            View sleep = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(sleep).contains("[Anna]")));
            android.widget.ListView list = sleep.findViewById(R.id.listView);
            // The position just after the list headers is the first topic row, which starts the
            // topic screen for a result.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            com.prinodor.mmbang.vo.TopicItemVO given = new com.prinodor.mmbang.vo.TopicItemVO();
            // The id 77 matches the topic's _id in BANG, so the result updates that row.
            given._id = 77;
            given.flowers = 1;
            given.is_flowered = true;
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("data", given));
            // The row's flower count becomes "1" once the returned topic is merged into the tag
            // tab's list.
            assertTrue(LocalServer.waitFor(() -> "1".equals(((android.widget.TextView) sleep.findViewById(R.id.flowerCount)).getText().toString())));
        }
    }
}
