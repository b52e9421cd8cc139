package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.o2o.sliding.SlidingTabView;
import com.prinodor.mmbang.o2o.vo.OutdoorplanItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;


import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Outings against the server stand-in: a saved plan in the route list, a place's guides, a reply to its comment, a commenter's page,
 * footprints and guides, all of a place's comments and a comment's replies, the pictures of a place and a spot (a spot's cover too), a guide's link and a
 * place's tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class OutingsAgainstServerTest {

    @Test
    public void aSavedPlanOpensWithItsStepsAndIsDeleted() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // A plan to 城市动物园 (place 1), saved on its route page.
            Map<String, Object> step = new HashMap<>();
            step.put("type", "metro");
            step.put("description", "乘地铁10号线到动物园站");
            List<Map<String, Object>> steps = new ArrayList<>();
            steps.add(step);
            OutdoorplanItemVO plan = new OutdoorplanItemVO();
            plan.setAllLines("地铁10号线");
            plan.setAllStepsList(steps);
            ActivityO2OOutDoorPlanDetail planPage = Robolectric.buildActivity(ActivityO2OOutDoorPlanDetail.class,
                    new Intent(app, ActivityO2OOutDoorPlanDetail.class).putExtra("item", plan).putExtra("scene_id", "1")).setup().get();
            planPage.findViewById(R.id.tv_saveplan).performClick();
            assertTrue(LocalServer.waitFor(() -> planPage.findViewById(R.id.tv_cancelplan).isShown()));

            // 我的出行路线 lists it; it opens with its step, and 删除 takes it off.
            ActivityO2OMyTravelRoute routes = Robolectric.buildActivity(ActivityO2OMyTravelRoute.class,
                    new Intent(app, ActivityO2OMyTravelRoute.class).putExtra("user_id", 1L)).setup().get();
            ListView list = (ListView) routes.findViewById(R.id.pullListView);
            // The list's header comes first, then the user's one route.
            assertTrue(LocalServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
            ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
            assertTrue(LocalServer.texts(row), LocalServer.texts(row).contains("[城市动物园] [地铁10号线]"));
            row.getChildAt(0).performClick();
            ActivityMyOutDoorPlanDetail opened = Robolectric.buildActivity(ActivityMyOutDoorPlanDetail.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ListView shown = (ListView) opened.findViewById(R.id.lv);
            assertEquals("[乘地铁10号线到动物园站]", LocalServer.texts(shown.getAdapter().getView(0, null, shown)).trim());
            row.getChildAt(1).performClick();
            assertTrue(LocalServer.waitFor(() -> list.getAdapter().getCount() == 1));
        }
    }

    @Test
    public void aPlacesGuidesShowAndACommentersPageListsTheirGuides() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 城市动物园 (place 1) shows its guide and 查看全部; 阿福爸爸 commented on it.
            ActivityScenicDetail place = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 1).putExtra("scene_title", "城市动物园")).setup().get();
            ViewGroup guides = (ViewGroup) place.findViewById(R.id.guides_container);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guides).contains("[动物园半日游]")));
            assertTrue(LocalServer.texts(guides), LocalServer.texts(guides).contains(app.getString(R.string.o2o_scenic_expend_all)));

            // 查看全部 lists them; a row opens the guide's page, which the stand-in answers with the guide's records.
            guides.getChildAt(guides.getChildCount() - 1).performClick();
            ActivityO2ORaidersList all = Robolectric.buildActivity(ActivityO2ORaidersList.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ListView allRows = (ListView) all.findViewById(R.id.listView);
            assertTrue(LocalServer.waitFor(() -> rowTexts(allRows).contains("[动物园半日游]")));
            allRows.performItemClick(null, allRows.getHeaderViewsCount(), 0);
            O2OWebViewActivity guide = Robolectric.buildActivity(O2OWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            String page = new String(new URL(shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<title>动物园半日游</title>") && page.contains("先看熊猫馆"));

            // 回复 on his comment sends the reply: the comment's page lists it and counts it.
            View comment = ((ViewGroup) place.findViewById(R.id.comment_container)).getChildAt(0);
            comment.findViewById(R.id.scenic_comment_reply).performClick();
            CreateTopicInputActivity reply = Robolectric.buildActivity(CreateTopicInputActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((TextView) reply.findViewById(R.id.etContent)).setText("周末人多吗？");
            reply.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(reply::isFinishing));
            comment.performClick();
            ActivityO2OMyCommentsDetail detail = Robolectric.buildActivity(ActivityO2OMyCommentsDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) detail.findViewById(R.id.listView)).contains("周末人多吗？")
                    && "1".contentEquals(((TextView) detail.findViewById(R.id.reply)).getText())));
            // A place's comment shows its score.
            assertTrue(detail.findViewById(R.id.star_score).isShown() && "5.0".contentEquals(((TextView) detail.findViewById(R.id.num_score)).getText()));
            // Its 回复 button stays on the screen under the comment, and opens the reply input for it.
            View replyButton = detail.findViewById(R.id.btnReply);
            assertTrue(replyButton.getHeight() > 0 && replyButton.getBottom() <= ((View) replyButton.getParent()).getHeight());
            replyButton.performClick();
            assertEquals("5", shadowOf(app).getNextStartedActivity().getStringExtra("article_id"));

            // The commenter's avatar opens his outings page; its 游记 row lists his guides.
            ((ViewGroup) place.findViewById(R.id.comment_container)).getChildAt(0).findViewById(R.id.scenic_comment_avatar).performClick();
            ActivityO2OOtherPersonCenter person = Robolectric.buildActivity(ActivityO2OOtherPersonCenter.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(person.getWindow().getDecorView()).contains("[阿福爸爸]")));
            // 想去 and 去过 count his places: one he wants to go to (again), both he has been to.
            assertEquals("(1)", ((TextView) person.findViewById(R.id.o2o_other_personal_wantgo)).getText().toString());
            assertEquals("(2)", ((TextView) person.findViewById(R.id.o2o_other_personal_hasgo)).getText().toString());
            assertTrue(LocalServer.texts(person.getWindow().getDecorView()).contains("[想去] [(1)] [去过] [(2)]"));
            ViewGroup rows = (ViewGroup) person.findViewById(R.id.containers_ll);
            rows.getChildAt(2).findViewById(R.id.item_name).performClick();
            ActivityO2OOtherGuide his = Robolectric.buildActivity(ActivityO2OOtherGuide.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) his.findViewById(R.id.plv_scenicspots_list)).contains("[森林公园野餐清单]")));

            // 我的游记, as the me tab opens it, lists the signed-in user's own, with its place.
            ActivityO2OMyGuide mine = Robolectric.buildActivity(ActivityO2OMyGuide.class,
                    new Intent(app, ActivityO2OMyGuide.class)).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) mine.findViewById(R.id.pullListView)).contains("[动物园半日游] [城市动物园")));

            // Its row opens the editor with the guide; sent under a new title, its page shows that title.
            ListView myRows = (ListView) mine.findViewById(R.id.pullListView);
            for (int i = 0; i < myRows.getAdapter().getCount(); i++) {
                View row = myRows.getAdapter().getView(i, null, myRows);
                if (LocalServer.texts(row).contains("[动物园半日游]")) ((ViewGroup) row).getChildAt(0).performClick();
            }
            ActivityRaidersCommentInput editor = Robolectric.buildActivity(ActivityRaidersCommentInput.class, shadowOf(app).getNextStartedActivity()).setup().get();
            TextView title = (TextView) editor.findViewById(R.id.strategy_title);
            assertTrue(LocalServer.waitFor(() -> "动物园半日游".equals(title.getText().toString())));
            title.setText("动物园一日游");
            ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "navViews"), "rightContainer")).performClick();
            assertTrue(LocalServer.waitFor(editor::isFinishing));
            assertTrue(server.get("/o2o/mobile/page/strategy?id=1").contains("<title>动物园一日游</title>"));
            // 我的游记 lists the guide under it, with its place (no draft left in its stead).
            ActivityO2OMyGuide after = Robolectric.buildActivity(ActivityO2OMyGuide.class, new Intent(app, ActivityO2OMyGuide.class)).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) after.findViewById(R.id.pullListView)).contains("[动物园一日游] [城市动物园")));
        }
    }

    @Test
    public void aUsersGuidesLoadOnePageAfterAnother() throws Exception {
        // His guides come two pages of one.
        String guide = "{\"_id\":%d,\"title\":\"%s\",\"user_id\":\"1\",\"update_time\":%d}";
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":" + (request.contains("last_id")
                ? "{\"is_more\":false,\"items\":[" + String.format(guide, 2, "森林公园野餐清单", 1700000000) + "]}"
                : "{\"is_more\":true,\"more_params\":{\"last_id\":1},\"items\":[" + String.format(guide, 1, "动物园半日游", 1700003600) + "]}") + "}")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityO2OOtherGuide his = Robolectric.buildActivity(ActivityO2OOtherGuide.class,
                    new Intent(app, ActivityO2OOtherGuide.class).putExtra("user_id", 1L)).setup().get();
            ListView list = (ListView) his.findViewById(R.id.plv_scenicspots_list);
            assertTrue(LocalServer.waitFor(() -> rowTexts(list).contains("[动物园半日游]")));
            // Scrolled to its foot, the list asks for the next page.
            his.onListViewLoadMore(0);
            assertTrue(LocalServer.waitFor(() -> rowTexts(list).contains("[森林公园野餐清单]")));
            // The first page's guide shows once.
            assertEquals(rowTexts(list), 2, rowTexts(list).split("\\[动物园半日游\\]", -1).length);
        }
    }

    @Test
    public void aPlacesActivityGuideCommentAndWantToGoShowInTheUsersOutingPages() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 森林公园 (place 2): its 景区介绍 opens the place's introduction.
            ActivityScenicDetail place = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 2).putExtra("scene_title", "森林公园")).setup().get();
            ViewGroup events = (ViewGroup) place.findViewById(R.id.limit_container);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(events).contains("[周末亲子活动]")));
            place.findViewById(R.id.fix_introduction).performClick();
            assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("森林路8号"));

            // Its activity and its guide open, and each is starred on its page.
            events.getChildAt(0).performClick();
            assertTrue(star(shadowOf(app).getNextStartedActivity()).contains("<title>周末亲子活动</title>"));
            ((ViewGroup) ((ViewGroup) place.findViewById(R.id.guides_container)).getChildAt(0)).getChildAt(0).performClick();
            assertTrue(star(shadowOf(app).getNextStartedActivity()).contains("<title>森林公园野餐清单</title>"));

            // A comment is liked; 想去 (in the + panel) marks the place.
            TextView likes = (TextView) ((ViewGroup) place.findViewById(R.id.comment_container)).getChildAt(0).findViewById(R.id.scenic_comment_likes);
            likes.performClick();
            assertTrue(LocalServer.waitFor(() -> "2".equals(likes.getText().toString())));
            place.findViewById(R.id.add_iv).performClick();
            View wantToGo = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.want_go);
            wantToGo.performClick();
            assertTrue(LocalServer.waitFor(wantToGo::isSelected));

            // 我的收藏 lists the activity and the guide, 我赞过的 the comment, 我的足迹 the place, as the outings' 我的 tab opens them.
            assertTrue(shows(ActivityO2OMyFavoriteList.class, "活动", "[周末亲子活动]"));
            assertTrue(shows(ActivityO2OMyFavoriteList.class, "攻略", "[森林公园野餐清单]"));
            assertTrue(shows(ActivityO2OMyZanList.class, "景区评价", "[草地很大，人不多]"));
            assertTrue(shows(ActivityO2OMyTrack.class, null, "[森林公园]"));

            // 为你推荐, as Back from a spot opened from the place opens it, lists the place's spots.
            ActivityO2ORecommendForYou spots = Robolectric.buildActivity(ActivityO2ORecommendForYou.class,
                    new Intent(app, ActivityO2ORecommendForYou.class).putExtra("scene_id", 2)).setup().get();
            assertTrue(LocalServer.waitFor(() -> listed(spots.getWindow().getDecorView()).contains("[儿童草坪]")));
        }
    }

    @Test
    public void aRotatedFavoritesScreenKeepsItsPages() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<ActivityO2OMyFavoriteList> favorites = Robolectric.buildActivity(ActivityO2OMyFavoriteList.class,
                    new Intent(app, ActivityO2OMyFavoriteList.class).putExtra("user_id", 1L)).setup();
            tap(favorites.get().getWindow().getDecorView(), "攻略");
            // Rotated, the screen comes back on 攻略, with each page it had back in its pager.
            favorites.recreate();
            ViewPager pager = ((SlidingTabView) favorites.get().findViewById(R.id.o2o_SlidingTabView)).getViewPager();
            for (Fragment page : favorites.get().getSupportFragmentManager().getFragments()) {
                assertEquals(page.toString(), pager, page.getView().getParent());
            }
            assertEquals(3, pager.getCurrentItem());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPlacesCommentsAllShowAndACommentsRepliesLoadOnePageAfterAnother() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 城市动物园 (place 1) shows the newest three of its four comments, and 查看全部.
            ActivityScenicDetail place = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 1).putExtra("scene_title", "城市动物园")).setup().get();
            ViewGroup comments = (ViewGroup) place.findViewById(R.id.comment_container);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(comments).contains(app.getString(R.string.o2o_scenic_expend_all))));
            assertFalse(LocalServer.texts(comments).contains("推车可以进"));

            // 查看全部 lists them all; 回复我的 lists the replies to her comments, newest first.
            comments.getChildAt(comments.getChildCount() - 1).performClick();
            ActivityO2OCommentsList all = Robolectric.buildActivity(ActivityO2OCommentsList.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> listed(all.getWindow().getDecorView()).contains("[推车可以进，很方便]")));
            tap(all.getWindow().getDecorView(), app.getString(R.string.o2o_comments_replies));
            assertTrue(LocalServer.waitFor(() -> listed(all.getWindow().getDecorView()).contains("[阿福爸爸：周末去看看] [昨天]")));

            // A reply's row opens its comment: three replies, and the rest when 更多 is tapped.
            ListView replies = (ListView) ((ViewGroup) all.fragmentMap.get(1).getView()).getChildAt(0);
            replies.performItemClick(null, replies.getHeaderViewsCount(), 0);
            ActivityO2OMyCommentsDetail comment = Robolectric.buildActivity(ActivityO2OMyCommentsDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            PullListView lines = (PullListView) comment.findViewById(R.id.listView);
            assertTrue(LocalServer.waitFor(() -> rowTexts(lines).contains("有母婴室吗？")));
            assertFalse(rowTexts(lines).contains("周末去看看"));
            lines.mFooterView.performClick();
            assertTrue(LocalServer.waitFor(() -> rowTexts(lines).contains("周末去看看")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void picturesOfAPlaceAndASpotOpenAndAGuideLinkAndATicketPageShow() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 城市动物园's 欢乐时光 shows three of its four pictures; 查看全部 opens them all.
            ActivityScenicDetail place = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 1).putExtra("scene_title", "城市动物园")).setup().get();
            ViewGroup pictures = (ViewGroup) place.findViewById(R.id.happys);
            assertTrue(LocalServer.waitFor(() -> pictures.getChildCount() == 3));
            // Its spot 熊猫馆's cover is twice as wide as high (a spot's ratio is width / height).
            View cover = place.findViewById(R.id.recommend_cover);
            assertTrue(LocalServer.waitFor(() -> cover.getHeight() > 0));
            assertEquals(cover.getWidth() / 2f, cover.getHeight(), 1);
            ((ViewGroup) place.findViewById(R.id.happy_expand_ll)).getChildAt(0).performClick();
            assertTrue(wall(shadowOf(app).getNextStartedActivity(), 4));

            // 熊猫馆 (its spot 1): its 欢乐时光 tab's 查看全部照片 opens the spot's two. Robolectric may hand the page its answer before
            // the first layout, which a phone's first frame never lets happen: the page is laid out first.
            ActivityController<ActivityScenicSpotDetail> opening = Robolectric.buildActivity(ActivityScenicSpotDetail.class,
                    new Intent(app, ActivityScenicSpotDetail.class).putExtra("id", 1).putExtra("scene_id", 1)).create();
            View content = opening.get().findViewById(android.R.id.content);
            content.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            ActivityScenicSpotDetail spot = opening.start().postCreate(null).resume().visible().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(spot.getWindow().getDecorView()).contains("[熊猫馆]")));
            spot.findViewById(R.id.ll_tab2).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tap(spot.getWindow().getDecorView(), "查看全部照片");
            assertTrue(wall(shadowOf(app).getNextStartedActivity(), 2));

            // A guide's link opens the guide, its cover and title atop its records.
            UrlCtrlUtil.startActivity(place, "exampleapp://app/v1/o2o/raiders?raiders_item_id=1");
            ActivityO2ORaidersDetail guide = Robolectric.buildActivity(ActivityO2ORaidersDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(guide.findViewById(R.id.listView)).contains("[动物园半日游]")));
            assertTrue(LocalServer.waitFor(() -> ((android.widget.ImageView) guide.findViewById(R.id.raiders_cover)).getDrawable() != null));
            assertTrue(rowTexts((ListView) guide.findViewById(R.id.listView)).contains("[上午九点入园，先看熊猫馆，人少]"));

            // 森林公园 sells tickets: its ticket button opens their page.
            ActivityScenicDetail park = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 2).putExtra("scene_title", "森林公园")).setup().get();
            // the title comes with the intent; the button waits for the place's answer, as its address shows
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(park.getWindow().getDecorView()).contains("森林路8号")));
            park.findViewById(R.id.fix_ticket).performClick();
            assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("成人票20元"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCommentsLinkOpensItsGuidesRecord() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            Application app = RuntimeEnvironment.getApplication();
            // 小雨妈妈's comment on 城市动物园 links a record of her guide
            ActivityO2OMyCommentsDetail comment = Robolectric.buildActivity(ActivityO2OMyCommentsDetail.class,
                    new Intent(app, ActivityO2OMyCommentsDetail.class).putExtra("comment_id", 3)).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(comment.getWindow().getDecorView()).contains("[我的游记：先看熊猫馆]")));
            tap(comment.getWindow().getDecorView(), "我的游记：先看熊猫馆");
            com.prinodor.mmbang.activity.WebViewGuideActivity record = Robolectric.buildActivity(com.prinodor.mmbang.activity.WebViewGuideActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            String page = new String(new URL(shadowOf((WebView) record.findViewById(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<title>动物园半日游</title>") && page.contains("上午九点入园，先看熊猫馆，人少") && page.contains("小雨妈妈 · 城市动物园"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCommentWrittenOnAPlaceShowsOnItsPage() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 城市动物园's + → 写点评: the comment is sent.
            ActivityScenicDetail place = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 1).putExtra("scene_title", "城市动物园")).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(place.getWindow().getDecorView()).contains("动物园路1号")));
            place.findViewById(R.id.add_iv).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_comments).performClick();
            assertTrue(LocalServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            ActivityScenicCommentInput input = Robolectric.buildActivity(ActivityScenicCommentInput.class, shadowOf(app).getNextStartedActivity()).setup().get();
            input.commentEdit.setText("新开了儿童游乐区");
            tap(input.getWindow().getDecorView(), "发布");
            assertTrue(LocalServer.waitFor(input::isFinishing));

            // Opened again, the place shows it among its first comments.
            ActivityScenicDetail again = Robolectric.buildActivity(ActivityScenicDetail.class,
                    new Intent(app, ActivityScenicDetail.class).putExtra("scene_id", 1).putExtra("scene_title", "城市动物园")).setup().get();
            ViewGroup comments = (ViewGroup) again.findViewById(R.id.comment_container);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(comments).contains(app.getString(R.string.o2o_scenic_expend_all))));
            assertTrue(LocalServer.texts(comments), LocalServer.texts(comments).contains("[新开了儿童游乐区]"));
        }
    }

    @Test
    public void aGuidesNewTitleThatFailsToSendOnALostNetworkSaysSoAndStays() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 我的游记's row opens her guide in the editor; only its title changes.
            ActivityRaidersCommentInput editor = Robolectric.buildActivity(ActivityRaidersCommentInput.class, new Intent(app, ActivityRaidersCommentInput.class)
                    .putExtra("guide_id", 1).putExtra("scene_title", "城市动物园").putExtra("from", 0).putExtra("scene_id", "1")).setup().get();
            TextView title = (TextView) editor.findViewById(R.id.strategy_title);
            assertTrue(LocalServer.waitFor(() -> "动物园半日游".equals(title.getText().toString())));
            title.setText("动物园一日游");
            // The network is lost (the server no longer answers): 发送 fails, says so, and the editor stays.
            server.close();
            ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "navViews"), "rightContainer")).performClick();
            assertTrue(LocalServer.waitFor(() -> "上传失败，请稍候再试！".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(editor.isFinishing());
        }
    }

    /** Whether the picture wall that the intent opens shows that many pictures. */
    private static boolean wall(Intent intent, int count) throws Exception {
        ActivityHappyPreview preview = Robolectric.buildActivity(ActivityHappyPreview.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) preview.previewFragment.getView()).getChildAt(0);
        return LocalServer.waitFor(() -> grid.getAdapter().getCount() == count);
    }

    /** The page that the outings web view opens with the intent. */
    private static String page(Intent intent) throws Exception {
        O2OWebViewActivity web = Robolectric.buildActivity(O2OWebViewActivity.class, intent).setup().get();
        return new String(new URL(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /** The page that the outings web view opens with the intent, once its star (the title bar's right icon) is tapped and took. */
    private static String star(Intent intent) throws Exception {
        O2OWebViewActivity web = Robolectric.buildActivity(O2OWebViewActivity.class, intent).setup().get();
        View star = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "navViews"), "rightIcon");
        star.performClick();
        assertTrue(LocalServer.waitFor(() -> star.isSelected()));
        return new String(new URL(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /** Whether the user's outing page (its tab of that name tapped, if any) lists the row. */
    private static boolean shows(Class<? extends android.app.Activity> screen, String tab, String row) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity page = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("user_id", 1L)).setup().get();
        if (tab != null) tap(page.getWindow().getDecorView(), tab);
        return LocalServer.waitFor(() -> listed(page.getWindow().getDecorView()).contains(row));
    }

    private static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
    }

    /** The rows of every list under the view. */
    private static String listed(View view) {
        if (view instanceof ListView) return rowTexts((ListView) view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) rows.append(listed(((ViewGroup) view).getChildAt(i)));
        return rows.toString();
    }

    private static String rowTexts(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }
}
