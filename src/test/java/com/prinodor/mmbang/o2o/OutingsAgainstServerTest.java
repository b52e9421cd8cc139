package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.o2o.vo.OutdoorplanItemVO;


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

/** Outings against the server stand-in: a saved plan in the route list, a place's guides, a commenter's page and guides. */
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

            // The commenter's avatar opens his outings page; its 游记 row lists his guides.
            ((ViewGroup) place.findViewById(R.id.comment_container)).getChildAt(0).findViewById(R.id.scenic_comment_avatar).performClick();
            ActivityO2OOtherPersonCenter person = Robolectric.buildActivity(ActivityO2OOtherPersonCenter.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(person.getWindow().getDecorView()).contains("[阿福爸爸]")));
            ViewGroup rows = (ViewGroup) person.findViewById(R.id.containers_ll);
            rows.getChildAt(2).findViewById(R.id.item_name).performClick();
            ActivityO2OOtherGuide his = Robolectric.buildActivity(ActivityO2OOtherGuide.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) his.findViewById(R.id.plv_scenicspots_list)).contains("[森林公园野餐清单]")));

            // 我的游记, as the me tab opens it, lists the signed-in user's own, with its place.
            ActivityO2OMyGuide mine = Robolectric.buildActivity(ActivityO2OMyGuide.class,
                    new Intent(app, ActivityO2OMyGuide.class)).setup().get();
            assertTrue(LocalServer.waitFor(() -> rowTexts((ListView) mine.findViewById(R.id.pullListView)).contains("[动物园半日游] [城市动物园")));
        }
    }

    private static String rowTexts(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(LocalServer.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }
}
