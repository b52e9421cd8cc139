/*
 * Shows the signed-in user's list of replies, which it fetches page by page from the actMe
 * endpoint into replyMeItems for ReplyMeAdapter to draw. onCreate builds the list and then calls
 * refreshByManualLogin. That call either shows the logged-out view with pulling turned off or
 * starts loading page 1. Every request goes through loadReplies, which tags it through
 * createHandler with a type: 0 for the first load, 2 for load more and 3 for pull refresh. Both
 * result callbacks branch on loadType using those same values. The page, hasMore and unreadCount
 * fields are shared by the loading code and the click handler, and each successful response
 * rewrites them.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.ReplyMeItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.LogUtil;
import unnamed.ReplyMeAdapter;
import unnamed.StringUtil;
import unnamed.ViewStateUtil;

/**
 * 回复我的列表
 */
public class ReplyMeListActivity extends NavagationActivity implements PullListView.IPullListViewListener {

    private PullListView pullListView;
    private ArrayList<ReplyMeItemVO> replyMeItems;
    private ReplyMeAdapter adapter;

    /**
     * Next page to ask for on load more. Each successful response advances it, so it holds 2 once
     * page 1 has arrived.
     */
    private int page = 1;
    /**
     * Number of items flagged is_new in the latest successful response. Each item click lowers it
     * by one and sends the new value in a NOTIFY_RECVER broadcast.
     */
    private int unreadCount = 0;
    /**
     * Copied from the response's is_more flag. While it is false, load more stops the spinner
     * without sending a request.
     */
    private boolean hasMore;
    /**
     * onCreate registers this receiver for the PUSH_MSG_NOTIFYER action and onDestroy unregisters
     * it. It logs each broadcast it gets.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("onReceive", "ReplyMeListActivity");
            if (!isLogin()) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_me);
        // initViews must run first, because refreshByManualLogin uses pullListView, which
        // initViews creates.
        initViews();
        refreshByManualLogin();
        //注册推送消息广播
        IntentFilter myIntentFilter = new IntentFilter();
        // Only broadcasts with this action reach pushReceiver.
        myIntentFilter.addAction("PUSH_MSG_NOTIFYER");
        //注册广播
        this.registerReceiver(pushReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushReceiver != null) {

            // unregisterReceiver throws if the receiver is not registered. The empty catch keeps
            // onDestroy from failing in that case.
            try {
                unregisterReceiver(pushReceiver);
            } catch (Exception e) {

            }
        }
    }


    @Override
    protected void refreshByManualLogin() {
        super.refreshByManualLogin();
        //在未登录状态下，判断当前是否已经登录了

        if (!isLogin()) {
            findViewById(R.id.unloginView).setVisibility(View.VISIBLE);
            pullListView.setPullRefreshEnable(false);
            pullListView.setPullLoadEnable(false);

        } else {//登录了，要隐藏登录界面，并刷新界面
            findViewById(R.id.unloginView).setVisibility(View.GONE);
            pullListView.setPullRefreshEnable(true);
            pullListView.setPullLoadEnable(true);
            showLoading();
            loadReplies(1, 0);//请求数据
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so that changes made before leaving, such as is_new cleared by a click,
        // show when the screen returns.
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        applyDefaultStyle();
        showTitle("");
        // The adapter keeps this same list instance, so the list is cleared and refilled in place
        // and never replaced.
        replyMeItems = new ArrayList<ReplyMeItemVO>();
        pullListView = (PullListView) findViewById(R.id.listView);
        setListView(pullListView);
        adapter = new ReplyMeAdapter(this, replyMeItems, pullListView);
        pullListView.setAdapter(adapter);
        pullListView.setHeaderDividersEnabled(false);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header and position count + 1 is the footer, which starts a
                // load more. Any other row maps to item position - 1. For example, tapping the
                // third row gives position 3 and item index 2.
                if (pullListView.getHeaderViewsCount() > 0 && position == 0) {
                } else if (pullListView.getFooterViewsCount() > 0 && position == adapter.getCount() + 1) {
                    pullListView.startLoadMore(0);
                } else {
                    int index = position - 1;
                    if (replyMeItems.size() > 0) {
                        ReplyMeItemVO bi = adapter.getReplyItem(index);
                        if (bi != null) {
                            // Marks the item read locally so its row redraws. It then broadcasts
                            // type 1 with the lowered unread count.
                            bi.is_new = 0;
                            sendBroadcast(new Intent("NOTIFY_RECVER").putExtra("type", 1).putExtra("count", --unreadCount));
                            Intent i = new Intent();
                            i.putExtra("bangId", bi.bang_id + "");
                            i.putExtra("action_id", bi._id);
                            i.putExtra("bangTitle", bi.bang_title);
                            i.putExtra("topicTitle", bi.topic_title);
                            i.putExtra("topicId", bi.topic_id + "");
                            i.putExtra("post_id", bi.post_id);
                            // The act value picks the destination. 4 opens the topic detail. 12
                            // opens a topic list built from the item's circle_id. 10 opens a topic
                            // list for a DoctorVO whose user_id is taken from topic_id. Any other
                            // value follows target_url.
                            if (bi.act == 4) {
                                i.setClass(ReplyMeListActivity.this, TopicDetailActivity.class);
                                i.putExtra("fromType", 0);
                                i.putExtra("source", "reply_notice");
                                startActivity(i);
                            } else if (bi.act == 12) {
                                i.setClass(ReplyMeListActivity.this, TopicDetailListActivity.class);
                                i.putExtra("fromType", 3);
                                HospitalVO hvo = new HospitalVO();
                                hvo.circle_id = bi.circle_id;
                                i.putExtra("isFromBang", true);
                                i.putExtra("", hvo);
                                startActivity(i);
                            } else if (bi.act == 10) {//跳转到当前专家的话题列表
                                i.setClass(ReplyMeListActivity.this, TopicDetailListActivity.class);
                                i.putExtra("fromType", 2);
                                DoctorVO dvo = new DoctorVO();
                                dvo.user_id = bi.topic_id;
                                i.putExtra("", dvo);
                                startActivity(i);
                            } else {
                                // Items with another act value and no target_url do nothing when
                                // clicked.
                                if (!TextUtils.isEmpty(bi.target_url)) {
                                    UrlCtrlUtil.startActivity(ReplyMeListActivity.this, bi.target_url);
                                }
                            }
                        }
                    }
                }
            }

        });

        pullListView.setPullListViewListener(this);
        // Both auto load and the pull-up gesture arrive at onListViewLoadMore.
        pullListView.supportAutoLoad(true);
        pullListView.setPullLoadEnable(true);
        pullListView.supportFootHitRefersh(true);
        setListView(pullListView);

    }

    @Override
    protected void onListIdle() {
        super.onListIdle();
        // Refreshes the row views each time the list becomes idle.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListViewRefresh() {
        // Pull refresh asks for page 1 with type 3. The response handler then resets page to 1
        // before advancing it.
        loadReplies(1, 3);
    }

    @Override
    public void onListViewLoadMore(int type) {
        // When there are no more pages, the spinners stop and no request is sent.
        if (!hasMore) {
            stopLoading();
            return;
        }
        // page already holds the next number, because it is advanced after each response.
        loadReplies(page, 2);
    }

    /**
     * Ends both the refresh and load-more animations, sets the refresh time text, and tells the
     * footer whether more pages remain.
     */
    public void stopLoading() {
        pullListView.stopRefresh();
        pullListView.stopLoadMore();
        pullListView.setRefreshTime("刚刚");
        pullListView.notifyLoadMore(hasMore);
    }

    /**
     * Sends a GET to channel plus actMeUrl with the page as a parameter and no auth id attached.
     * The request id is 0, which the result parser handles in its default branch. type goes to
     * createHandler as the load type.
     */
    public void loadReplies(int page, int type) {
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("page", String.valueOf(page));
        String url = channel + ApiUrls.actMeUrl;
        Handler handler = createHandler(type, -1, new HashMap<String, Object>());
        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }

    @Override
    protected void onResultWithParams(BaseResult baseResult, int id, String url,
                                      String responseResult, boolean isFromCache,
                                      HashMap<String, Object> params, int requestType,
                                      int loadType) {
        super.onResultWithParams(baseResult, id, url, responseResult, isFromCache, params,
                requestType, loadType);
        // Clears every status view before parsing, so the loading view goes away whether the
        // response succeeds or not.
        hideAllStatusViews();
        try {
            switch (id) {
                case 1:
                    break;
                default:
                    JSONObject json = new JSONObject(responseResult);
                    if (json.optBoolean("success")) {
                        unreadCount = 0;
                        // The page is read back from the request URL, not from the field. A
                        // response for page 1 therefore always clears the old items, whatever the
                        // field holds by then.
                        int pageIdx = StringUtil.getIntQueryParamDecoded(url, "page");
                        if (pageIdx == 1) {
                            replyMeItems.clear();
                        }
                        // On refresh, page is set to 1 and then advanced, so it ends at 2. A load
                        // more of page 3 leaves it at 4.
                        if (loadType == 3) {
                            page = 1;
                        }
                        page++;
                        JSONObject jsonData = json.optJSONObject("data");
                        JSONArray flowerlist = jsonData.optJSONArray("actme");
                        int size = flowerlist.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject bang = flowerlist.optJSONObject(i);
                            ReplyMeItemVO fi = new ReplyMeItemVO();
                            fi.user_id = bang.optInt("user_id");
                            if (bang.has("bang_id")) {
                                fi.bang_id = bang.optInt("bang_id");
                                // optInt gives 0 when bang_id is not a number, so in that case the
                                // raw string is kept as circle_id instead.
                                if (fi.bang_id == 0) {
                                    fi.circle_id = bang.optString("bang_id");
                                }
                            }
                            fi.user_name = bang.optString("user_name");
                            fi.baby_info = bang.optString("baby_info");
                            fi.bang_title = bang.optString("bang_title");
                            fi._id = bang.optString("");
                            fi.topic_title = bang.optString("topic_title");
                            fi.time_str = bang.optString("time_str");
                            fi.quote_status = bang.optInt("quote_status");
                            fi.act = bang.optInt("act");
                            fi.comment_cat = bang.optString("comment_cat");
                            //头像
                            JSONObject jsonAvatar = bang.optJSONObject("avatar");
                            if (jsonAvatar.has("")) {
                                fi.avatar = jsonAvatar.optString("");
                            } else if (jsonAvatar.has("")) {
                                fi.avatar = jsonAvatar.optString("");
                            } else {
                                fi.avatar = "";
                            }

                            fi.target_url = bang.optString("target_url");
                            fi.topic_id = bang.optInt("topic_id");
                            fi.post_id = bang.optInt("post_id");
                            fi.is_new = bang.optInt("is_new");
                            //如果未读
                            if (fi.is_new == 1) {
                                unreadCount++;
                            }
                            // getString throws when quote_text or content_text is missing. That
                            // sends control to the catch, so the items added so far stay in the
                            // list, but the adapter notify and stopLoading are skipped.
                            fi.quote_content = bang.getString("quote_text");
                            fi.content = bang.getString("content_text");

                            replyMeItems.add(fi);
                        }

                        // If is_more is missing, hasMore keeps its value from the previous
                        // response.
                        if (jsonData.has("is_more")) {
                            hasMore = jsonData.optBoolean("is_more");
                        }
                        // After every successful load, broadcasts an unread count of 0 with type
                        // 1.
                        sendBroadcast(new Intent("NOTIFY_RECVER").putExtra("type", 1).putExtra("count", 0));
                        adapter.notifyDataSetChanged();
                        stopLoading();
                        // The tip text shows only when the whole list is empty, not just the
                        // latest page.
                        if (replyMeItems.size() <= 0) {
                            showTip("你还没有收到过回复哦~");
                        } else {
                            hideEmptyView();
                        }
                    } else {
                        showToast(json.optString("message"));
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure callback. It always stops the spinners. On a failed first load (type 0) it shows an
     * error view whose click retries page 1. On a failed load more (type 2) it sets the footer
     * hint. A failed refresh only stops the spinners.
     */
    @Override
    protected void onResultWithParam(int id, int type, HashMap<String, Object> params,
                                     int callBackType, int loadType) {
        super.onResultWithParam(id, type, params, callBackType, loadType);
        stopLoading();
        if (loadType == 0) {
            showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    loadReplies(1, 0);
                }
            });
        } else if (loadType == 2) {
            pullListView.setBottomHintText(ViewStateUtil.getListBottomTip(this));
        }
    }

    /**
     * 个人页
     */
    public void showPersonalPage(int position) {
        // position indexes replyMeItems directly, so it must be a data index, not a list position
        // that counts the header.
        ReplyMeItemVO ti = replyMeItems.get(position);
        PersonalActivityNew.start(this, ti.user_id, ti.user_name, ti.avatar);
    }


}
