/*
 * Shows the signed-in user's received flowers as a paged pull-to-refresh list. Requests go out
 * through loadFlowList with a page number and a load type. That type returns in
 * onResultWithParams, which parses the JSON into FlowItemVO objects in the flowItems list shared
 * with the adapter, advances the page counter and updates the count banner, or in
 * onResultWithParam on failure. Tapping a row opens a topic detail screen or a hospital-circle
 * topic list, depending on which id the item carries.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.FlowItemVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.DensityUtil2;
import unnamed.FlowListAdapter;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.ViewStateUtil;

/**
 * 收到的鲜花列表
 *
 */
public class GetFlowListActivity extends NavagationActivity implements PullListView.IPullListViewListener {

    /**
     * Set up in initViews, and read by the receiver, refreshByManualLogin and finishLoading, so
     * initViews must run before any of them.
     */
    private PullListView listView;

    private FlowListAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<FlowItemVO> flowItems;

    /**
     * Next page to request. It starts at 1 and is incremented after every successful response, so
     * after the first page loads it holds 2.
     */
    private int page = 1;

    /**
     * Copied from the response's is_more flag; onListViewLoadMore only issues a request while it
     * is true.
     */
    private boolean hasMore;

    private View flowerCountLayout;
    private TextView flowerCountView;
    private String flowerCountLabel;

    /**
     * Reloads on the "PUSH_MSG_NOTIFYER" broadcast. It asks for the current page field, which is
     * the next page, with load type 0, so a failure shows the full error view.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("onReceive", "GetFlowListActivity");
            if (isLogin()) {
                listView.setPullRefreshEnable(true);
                listView.setPullLoadEnable(true);
                loadFlowList(page, 0);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_flow_list);
        flowerCountLabel = getResources().getString(R.string.flower_count);
        // Views must exist before refreshByManualLogin, which toggles listView and may start the
        // first request.
        initViews();

        refreshByManualLogin();
        IntentFilter myIntentFilter =new IntentFilter();
        myIntentFilter.addAction("PUSH_MSG_NOTIFYER");
        // Registered here and unregistered in onDestroy.
        registerReceiver(refreshReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {//反注册refreshReceiver
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is swallowed here.
            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void refreshByManualLogin() {
        super.refreshByManualLogin();
        if (!isLogin()) {
            findViewById(R.id.unloginView).setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setHeaderDividersEnabled(false);
        } else {
            findViewById(R.id.unloginView).setVisibility(View.GONE);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            showLoading();
            loadFlowList(1, 0);
        }
    }

    public void initViews()
    {
        applyDefaultStyle();
        showTitle("鲜花");

        flowItems = new ArrayList<FlowItemVO>();
        listView = (PullListView) findViewById(R.id.listView);
        flowerCountLayout = findViewById(R.id.flower_count_layout);
        flowerCountView = (TextView) findViewById(R.id.total_number_count);
        setListView(listView);

        adapter = new FlowListAdapter(this, flowItems, listView);
        listView.setAdapter(adapter);

        listView.setPullListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one header row at 0. With 5 items, rows 1..5 are items and
                // position 6 (getCount()+1) is the footer, which triggers load-more.
                if (listView.getHeaderViewsCount() > 0 && position == 0) {

                } else if (listView.getFooterViewsCount() > 0 && position == adapter.getCount() + 1) {
                    listView.startLoadMore(0);
                } else if (position >= 1) {
                    // Removes the header offset, so position 1 becomes adapter index 0.
                    position--;
                    if (flowItems.size() > 0) {
                        FlowItemVO bi = adapter.getFlowItem(position);
                        if (bi != null) {

                            Intent i = new Intent();
                            i.putExtra("bangId", String.valueOf(bi.bang_id));
                            i.putExtra("bangTitle", bi.bang_title);
                            i.putExtra("topicTitle", bi.topic_title);
                            i.putExtra("topicId", String.valueOf(bi.topic_id));
                            i.putExtra("post_id",bi.post_id);
                            // A positive bang_id opens topic detail; otherwise a non-empty
                            // circle_id opens the circle topic list with a HospitalVO carrying
                            // only that id. With neither, no class is set, getComponent() stays
                            // null and nothing starts.
                            if(bi.bang_id > 0){
                                i.setClass(GetFlowListActivity.this, TopicDetailActivity.class);
                                i.putExtra("fromType", 0);
                                i.putExtra("source", "flower_notice");
                            }else if(bi.circle_id != null && bi.circle_id.length() > 0){
                                i.setClass(GetFlowListActivity.this, TopicDetailListActivity.class);
                                i.putExtra("fromType", 3);
                                HospitalVO hvo = new HospitalVO();
                                hvo.circle_id = bi.circle_id;
                                i.putExtra("hvo", hvo);
                            }
                            if (i.getComponent() != null) {
                                startActivity(i);
                            }
                        }
                    }
                }
            }
        });
        listView.setPullListViewListener(this);
        // Lets the list load more automatically and on a tap of the footer.
        listView.supportAutoLoad(true);
        listView.supportFootHitRefersh(true);
        setListView(listView);
    }


    @Override
    protected void onListIdle() {
        super.onListIdle();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListViewRefresh() {
        // Type 3 makes onResultWithParams reset page to 1 before incrementing it.
        loadFlowList(1, 3);
    }

    @Override
    public void onListViewLoadMore(int type) {
        // With nothing left, only the spinners are stopped and no request is sent.
        if (!hasMore) {
            finishLoading();
        } else {
            loadFlowList(page, 2);
        }
    }

    /**
     * Runs on success, on server-reported failure and on network failure, so header and footer
     * spinners always stop and the footer learns whether more pages exist.
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    /**
     * The page parameter shadows the field and is sent as the "page" query value. type is handed
     * to createHandler and comes back as loadType in both result callbacks.
     */
    public void loadFlowList(int page, int type) {
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("page", String.valueOf(page));
        String url = channel + ApiUrls.flowerMeUrl;
        Handler handler = createHandler(type,
                -1, new HashMap<String, Object>());

        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }

    @Override
    protected void onResultWithParams(BaseResult baseResult, int flag, String url,
                                String jsonResult, boolean fromCache, HashMap<String, Object> savedParam, int hintType, int loadType) {
        super.onResultWithParams(baseResult, flag, url, jsonResult, fromCache, savedParam, hintType, loadType);
        hideAllStatusViews();

        try {
            JSONObject json = new JSONObject(jsonResult);
            if (json.getBoolean("success")) {
                // The page is read back from the request URL, not the field, so any page-1
                // response replaces the list and later pages append.
                if (StringUtil.getIntQueryParamDecoded(url, "page") == 1) {
                    flowItems.clear();
                }
                // On refresh, page becomes 1 and then 2 below, so the next load-more fetches page
                // 2.
                if (loadType == 3) {
                    this.page = 1;
                }
                this.page++;
                JSONObject jsonData = json.getJSONObject("data");
                JSONObject flowerCount = jsonData.optJSONObject("top");
                // "top" is optional. When is_show is true, the banner shows text plus "朵" and the
                // list is pushed 40dp down; otherwise the margin is zeroed and the banner hidden.
                if (flowerCount != null) {
                    if (flowerCount.optBoolean("is_show")) {
                        flowerCountView.setText(flowerCount.optString("text") + "朵");
                        flowerCountLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(listView.getLayoutParams());
                        lp.setMargins(0, DensityUtil2.dip2px(40), 0, 0);
                        listView.setLayoutParams(lp);
                    } else {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(listView.getLayoutParams());
                        lp.setMargins(0, 0, 0, 0);
                        listView.setLayoutParams(lp);
                        flowerCountView.setText(flowerCount.optString("text"));
                        flowerCountLayout.setVisibility(View.GONE);
                    }
                }

                // getInt and getString throw JSONException when a key is missing; the catch below
                // only prints the stack trace.
                JSONArray flowerlist = jsonData.getJSONArray("flowerlist");
                int size = flowerlist.length();
                for (int i = 0; i < size; i++) {
                    JSONObject bang = flowerlist.getJSONObject(i);
                    FlowItemVO fi = new FlowItemVO();
                    fi.user_id = bang.getInt("user_id");
                    // optInt returns 0 for a non-numeric value. In that case the raw string is
                    // kept as circle_id, so 57 gives bang_id 57 but "abc" gives bang_id 0 and
                    // circle_id "abc".
                    if (bang.has("bang_id")) {
                        fi.bang_id = bang.optInt("bang_id");
                        if(fi.bang_id == 0) {
                            fi.circle_id = bang.optString("bang_id");//医院ID
                        }
                    }
                    fi.user_name = bang.getString("user_name");
                    fi.bang_title = bang.getString("bang_title");
                    fi.topic_title = bang.getString("topic_title");
                    fi.time = bang.optString("time");
                    fi.time_str = bang.optString("time_str");
                    fi.baby_info = bang.optString("baby_info");
                    fi.content_text = bang.optString("content_text");

                    // Prefers the w100 avatar, then w64, else empty; without an avatar key the
                    // field keeps its default.
                    if (bang.has("avatar")) {
                        JSONObject jsonAvatar = bang.getJSONObject("avatar");
                        if (jsonAvatar.has("w100")) {
                            fi.avatar = jsonAvatar.getString("w100");
                        } else if (jsonAvatar.has("w64")) {
                            fi.avatar = jsonAvatar.getString("w64");
                        } else {
                            fi.avatar = "";
                        }
                    }
                    fi.topic_id = bang.getInt("topic_id");
                    fi.post_id = bang.getInt("post_id");
                    flowItems.add(fi);
                }
                this.hasMore = jsonData.getBoolean("is_more");
                // The list is checked after appending, so the empty tip appears only when every
                // page so far returned no items.
                if (flowItems.size() == 0) {
                    showTip("你还没有收到过鲜花哦~");
                } else {
                    hideEmptyView();
                }


                adapter.notifyDataSetChanged();
                finishLoading();
            } else {
                finishLoading();
                showToast(json.getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResultWithParam(int flag, int errorCode,
                               HashMap<String, Object> savedParam, int hitType, int loadType) {
        super.onResultWithParam(flag, errorCode, savedParam, hitType, loadType);
        // Failure path: spinners stop for every load type.
        finishLoading();

        // Type 0 (first load, broadcast reload) gets a full error view whose retry reloads page 1.
        // Type 2 (load-more) gets a bottom hint. Type 3 (refresh) gets nothing further.
        if (loadType == 0) {
            showErrorView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoading();
                    loadFlowList(1, 0);
                }
            });
        } else if (loadType == 2) {
            listView.setBottomHintText(ViewStateUtil.getListBottomTip(this));
        }
    }

    /**
     * Takes an index into flowItems directly, without the header offset applied in the item click
     * listener.
     */
    public void openUserProfile(int position) {
        FlowItemVO ti = flowItems.get(position);
        PersonalActivityNew.start(this, ti.user_id, ti.user_name, ti.avatar);
    }

}
