/*
 * Hosts one hospital circle as a four-tab activity group. It is driven by a HospitalVO passed in
 * the "hvo" intent extra. onCreate runs cleanup to build the navigation bar and open a tab from
 * that extra, then loadHospital fetches the circle details. handleResult writes the returned title
 * and join state into the hospital and reruns cleanup. Each tab embeds a child activity's decor
 * view into tabContainer through the LocalActivityManager. The title popup switches between joined
 * hospitals by rewriting the intent extra. The right menu opens the info page or sends a join or
 * exit request, whose response updates the application's joined list and notifies other screens.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalJoinEvent;
import com.prinodor.mmbang.vo.HospitalVO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.BaseRequestProxy;
import unnamed.LogUtil;

/**
 * 具体的医院页面
 *
 */
public class HospitalDetailActivitGroup extends BaseActivityGroup {

    /**
     * Index i here matches tabViews[i], selectTab(i) and the "tab_index" extra, so valid tab
     * indexes are 0 to 3.
     */
    private static final int[] tabIds = new int[]{R.id.tabitem1,
            R.id.tabitem2, R.id.tabitem3, R.id.tabitem4};

    /**
     * Replaced from the intent extra on every cleanup, and updated in place by handleResult.
     */
    private HospitalVO hospital;

    private FrameLayout tabContainer;
    private View[] tabViews = new View[4];

    /**
     * Flag for the detail request (0). handleResult tells it apart from join and exit requests,
     * which are sent with flag 2.
     */
    private static int requestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail_list);

        // cleanup runs before the request so the page shows the intent's data while the details
        // load.
        cleanup();

        loadHospital();
    }

    private void loadHospital() {
        // Without an "hvo" extra the activity finishes and no request is sent.
        hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
        if (hospital == null) {
            finish();
        } else {
            BaseRequestProxy request = new BaseRequestProxy(this);
            BaseResult result = new BaseResult();
            Bundle bundle = new Bundle();
            bundle.putString("circle_id", hospital.circle_id);
            String url = configValue + ApiUrls.circleDetailUrl;
            Handler handler = getHandler();

            request.setAttachAuthId(false);
            request.requestGet(url, requestCode, bundle, result, handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * index lands in the "tab_index" extra, which cleanup uses to index tabIds, so it must be 0 to
     * 3. CLEAR_TOP brings an existing instance of this group to the top instead of stacking
     * another.
     */
    public static void launch(Context context, HospitalVO hvo, int index) {
        context.startActivity(new Intent(context,
                HospitalDetailActivitGroup.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tab_index", index).putExtra(
                "hvo", hvo));
    }

    /**
     * Re-reads the hospital from the intent, so any code that changes the hospital must also write
     * it back into the "hvo" extra first, as the title popup does. It rebinds tab views, empties
     * the container, sets the title and opens the tab named by "tab_index".
     */
    public void cleanup() {
        hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
        if (hospital == null) {
            finish();
        } else {

            for (int i = 0; i < tabViews.length; i++) {

                tabViews[i] = findViewById(tabIds[i]);

            }
            tabContainer = (FrameLayout) findViewById(R.id.layout);

            tabContainer.removeAllViews();

            setLeftButtonIcon(R.drawable.btn_navi_back);
            // Names longer than six characters are cut: a nine-character name becomes its first
            // six characters plus "...", and shorter names are shown whole.
            if (!TextUtils.isEmpty(hospital.name) && hospital.name.length() > 6) {
                setNaviTitle(hospital.name.substring(0, 6) + "...");
            } else {
                setNaviTitle(hospital.name);
            }
            setRightButtonImages(R.drawable.navi_more, R.drawable.navi_more);
            setIconIndicator(R.drawable.indic_down);

            View naviBar = findViewById(R.id.naviBar);
            naviBar.setBackgroundColor(0xffffffff);
            naviBar.findViewById(R.id.title_divider).setVisibility(View.GONE);
            // Only joined hospitals are recorded as visits.
            if (hospital.is_joined) {
                AppPreferences.saveHospitalVisit(getApplication(),
                        HospitalVO.toJsonString(hospital));
            }

            // Defaults to 1, the second tab.
            int index = getIntent().getIntExtra("tab_index", 1);
            onSortBtnClicked(findViewById(tabIds[index]));

        }
    }


    @Override
    public void onTitleNaviBtnClick(View v) {
        super.onTitleNaviBtnClick(v);

        // The arrow points up while the popup is open; onDismiss turns it back down.
        setIconIndicator(R.drawable.indic_up);

        if (hospital != null) {
            // When logged in, there is one slot per joined hospital plus a final "同城医院" entry; two
            // joined hospitals give three titles.
            int count = 1;
            if (syncLoginState()) {
                count += getMyApplication().getJoinedHospitals().size();
            }

            String[] titles = new String[count];

            if (syncLoginState()) {
                int size = getMyApplication().getJoinedHospitals().size();
                for (int i = 0; i < size; i++) {
                    HospitalVO ho = getMyApplication().getJoinedHospitals().get(i);
                    titles[i] = ho.name;
                }
                titles[count - 1] = "同城医院";
            } else {

                titles[0] = hospital.name;
                titles[count - 1] = "同城医院";
            }

            showCenterPopupMenu(titles, null, null,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissCenterPopupMenu();
                            // Each popup row carries its title in the tag_first tag.
                            String title = (String) v.getTag(R.id.tag_first);
                            if (title.equals("同城医院")) {
                                Intent i = new Intent();
                                i.setClass(HospitalDetailActivitGroup.this,
                                        HospitalListTabActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else if (title.equals(hospital.name)) {

                            } else {
                                int size = getMyApplication().getJoinedHospitals().size();
                                for (int i = 0; i < size; i++) {
                                    HospitalVO ho = getMyApplication().getJoinedHospitals()
                                            .get(i);
                                    // Matches by name and takes the first hit. The extra is
                                    // updated because cleanup re-reads the hospital from the
                                    // intent.
                                    if (ho.name.equals(title)) {
                                        hospital = ho;
                                        getIntent().putExtra("hvo", hospital);

                                        cleanup();
                                        break;
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Each case highlights its tab, empties the container, starts the child under a fixed id, adds
     * its decor view and reads back the current child. When the child's hospital name reference
     * differs from this one's, the child's list is reset and reloaded 300ms later.
     */
    public void onSortBtnClicked(View v) {
        switch (v.getId()) {
            case R.id.tabitem1: {
                selectTab(0);

                tabContainer.removeAllViews();

                View view = getLocalActivityManager()
                        .startActivity(
                                "activity01",
                                new Intent(this,
                                        HospitalRaidersListActivity.class)
                                        .putExtra("hvo", hospital))
                        .getDecorView();

                tabContainer.addView(view);
                // The tag records which tab is showing.
                tabContainer.setTag(0);

                final HospitalRaidersListActivity act = (HospitalRaidersListActivity) getLocalActivityManager()
                        .getCurrentActivity();
                if (hospital.name != act.hospital.name) {
                    // The reload is posted on the child's own view with a 300ms delay rather than
                    // run at once.
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            act.resetList();
                            act.showListLoading();

                            act.loadRaiders(hospital);
                        }
                    }, 300);
                }

            }
            break;
            case R.id.tabitem2: {
                selectTab(1);

                tabContainer.removeAllViews();

                View view = getLocalActivityManager()
                        .startActivity(
                                "activity02",
                                new Intent(this,
                                        HospitalTopicListActivity.class)
                                        .putExtra("hvo", hospital))
                        .getDecorView();
                LogUtil.logError("Morgan", "view is " + view);
                tabContainer.addView(view);

                tabContainer.setTag(1);

                final HospitalTopicListActivity act = (HospitalTopicListActivity) getLocalActivityManager()
                        .getCurrentActivity();

                if (hospital.name != act.hospital.name) {
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            act.resetList();
                            act.showListLoading();
                            // Topics reload from page 1.
                            act.loadTopics(1, hospital);
                        }
                    }, 300);
                }

            }
            break;
            case R.id.tabitem3: {
                selectTab(2);

                tabContainer.removeAllViews();
                View view = getLocalActivityManager()
                        .startActivity(
                                "activity03",
                                new Intent(this,
                                        HospitalDoctorsListActivity.class)
                                        .putExtra("hvo", hospital))
                        .getDecorView();
                tabContainer.addView(view);
                tabContainer.setTag(2);
                final HospitalDoctorsListActivity act = (HospitalDoctorsListActivity) getLocalActivityManager()
                        .getCurrentActivity();

                if (hospital.name != act.hospital.name) {
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            act.resetList();
                            act.showListLoading();
                            act.loadDoctors(hospital);
                        }
                    }, 300);
                }

            }
            break;
            case R.id.tabitem4: {
                selectTab(3);

                tabContainer.removeAllViews();
                View view = getLocalActivityManager()
                        .startActivity(
                                "activity04",
                                new Intent(this,
                                        HospitalMamiListActivity.class)
                                        .putExtra("hvo", hospital))
                        .getDecorView();
                tabContainer.addView(view);
                tabContainer.setTag(2);
                final HospitalMamiListActivity act = (HospitalMamiListActivity) getLocalActivityManager()
                        .getCurrentActivity();

                if (hospital.name != act.hospital.name) {
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            act.resetList();
                            act.showListLoading();
                            act.loadUsers(hospital);
                        }
                    }, 300);
                }

            }
            break;

        }
    }

    /**
     * Marks exactly one tab selected; tab views that were not found stay null and are skipped.
     */
    private void selectTab(int idx) {
        LogUtil.logInfo("checkSelect", "checkSelect");
        int len = tabIds.length;
        for (int i = 0; i < len; i++) {
            if (tabViews[i] != null) {
                if (idx == i) {
                    tabViews[i].setSelected(true);
                } else {
                    tabViews[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Two entries: hospital info, then join or leave depending on is_joined.
     */
    @Override
    public void onRightNaviBtnClick(View v) {
        if (hospital != null) {
            String[] titles = new String[2];
            int[] drawables = new int[2];
            titles[0] = "医院简介";
            drawables[0] = R.drawable.icon_bangxinxi;


            if (!hospital.is_joined) {
                titles[1] = "加入医院";
                drawables[1] = R.drawable.icon_jiarubang;
            } else {
                titles[1] = "退出医院";
                drawables[1] = R.drawable.icon_tuichubang;
            }

            showRightPopupMenu(titles, drawables, drawables,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissRightPopupMenu();

                            // The row index (0 or 1) is stored as the plain tag.
                            int idx = (Integer) v.getTag();
                            switch (idx) {
                                case 0: {
                                    Intent i = new Intent();
                                    i.setClass(HospitalDetailActivitGroup.this,
                                            HospitalInfoActivity.class);
                                    i.putExtra("hvo", hospital);
                                    startActivity(i);
                                }
                                break;
                                case 1:

                                    // requireLogin gates the request, so logged-out users send
                                    // nothing.
                                    if (requireLogin()) {
                                        showLoading();
                                        BaseRequestProxy request = new BaseRequestProxy(
                                                HospitalDetailActivitGroup.this);
                                        BaseResult result = new BaseResult();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", String.valueOf(hospital.circle_id));

                                        String url;
                                        // Join or exit is chosen from the tapped label, so it
                                        // follows the is_joined state at the moment the menu was
                                        // built.
                                        if (((String) v.getTag(R.id.tag_first)).equals("加入医院")) {
                                            url = configValue + ApiUrls.joinCircleUrl;
                                        } else {
                                            url = configValue + ApiUrls.exitCircleUrl;
                                        }

                                        Handler handler = getHandler();

                                        request.setAttachAuthId(false);
                                        // Flag 2 routes the reply into the join/exit branch of
                                        // handleResult.
                                        request.requestGet(url, 2, bundle, result, handler);
                                    }

                                    break;

                            }
                        }
                    });
        }

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        setIconIndicator(R.drawable.indic_down);
    }


    @Override
    public void handleResult(BaseResult baseResult, int flag, String url,
                                String jsonResult, boolean fromCache) {
        super.handleResult(baseResult, flag, url, jsonResult, fromCache);

        // Loading is hidden for both the detail request and the join/exit requests.
        hideLoading();

        try {
            JSONObject json = new JSONObject(jsonResult);
            if (json.getBoolean("success")) {
                // Flag 0 is the detail request; is_join 0 means not joined and any other value
                // means joined.
                if (flag == requestCode) {
                    JSONObject data = (JSONObject) json.opt("data");
                    String title = data.optString("title");
                    int is_join = data.optInt("is_join");
                    hospital.name = title;
                    if (is_join == 0) {
                        hospital.is_joined = false;
                    } else {
                        hospital.is_joined = true;
                    }
                    // Rebuilds the navigation bar and current tab with the refreshed name and join
                    // state.
                    cleanup();

                } else {
                    // Join and exit replies are told apart by the request URL containing
                    // "join_circle".
                    if (url.contains("join_circle")) {
                        showToast("加入成功!");
                        hospital.is_joined = true;
                        getMyApplication().getJoinedHospitals().add(hospital);

                    } else {
                        showToast("退出成功!");
                        hospital.is_joined = false;

                        // Exit removes application entries whose circle_id equals this hospital's.
                        int len = getMyApplication().getJoinedHospitals().size();

                        for (int i = 0; i < len; i++) {
                            if (getMyApplication().getJoinedHospitals().get(i).circle_id.equals(hospital.circle_id)) {
                                getMyApplication().getJoinedHospitals().remove(i);
                                len--;
                            }
                        }
                    }

                    // Other screens learn the new join state both through an EventBus event and
                    // through the "RESERFERSH_HOSPITAL_LIST" broadcast.
                    HospitalJoinEvent event = new HospitalJoinEvent();
                    event.circle_id = hospital.circle_id;
                    event.joined = hospital.is_joined;
                    EventBus.getDefault().post(event);
                    sendBroadcast(new Intent("RESERFERSH_HOSPITAL_LIST"));
                }

            } else {
                // A server-reported failure only shows its message and leaves the hospital
                // unchanged.
                showToast(json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
