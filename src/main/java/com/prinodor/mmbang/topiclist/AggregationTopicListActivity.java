/*
 * Shows a pull-to-refresh list of topics from a server path given in the launching Intent, which
 * also supplies the title, the source and a JSON object of extra request parameters. onCreate
 * builds the title bar and the list, then loadTopics sends a request whose parameters come from
 * copyExtraParams on a fresh load or from the server's more_params when paging. loadType tells the
 * callbacks how to react: 0 is the first load with a full-screen loader and error view, 3 is a
 * pull or reload that replaces the list, and 2 is load-more, which appends. Tapping a row opens an
 * ad link, a parenting page, a web link or a topic detail screen, and topic screens report back
 * through onActivityResult to update the tapped row.
 */
package com.prinodor.mmbang.topiclist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.topiclist.model.GetAggregationTopicListRequest;
import com.prinodor.mmbang.business.topiclist.model.GetAggregationTopicListResponse;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityParentingPhotosComments;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.ColorUtil;
import unnamed.CacheUtils;
import unnamed.EmptyResultCallback;
import unnamed.HttpRequest2;
import unnamed.HttpClient2;
import unnamed.AdLoader;
import unnamed.Logger;
import unnamed.StringUtil;
import unnamed.ToastUtils;
import unnamed.TopicListAdapter;
import unnamed.TopicListApi;

public class AggregationTopicListActivity extends NavagationActivity implements PullListView.IPullListViewListener {
    private View contentView;
    private PullListView listView;
    private TopicListAdapter adapter;
    /**
     * The backing list shared with the adapter; it is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged is enough to show changes.
     */
    private List<TopicItemVO> topicItems;
    private String title, source, dataUrl;
    /**
     * Parsed from the params extra; it stays null when the extra is empty and becomes an empty map
     * when parsing fails.
     */
    private Map<String, Object> extraParams;
    /**
     * Paging cursor from the last successful response, sent back as it is on the next load-more.
     */
    private Map<String, String> nextMoreParams;
    /**
     * When false, load-more only stops the footer spinner and sends no request.
     */
    private boolean hasMore;
    /**
     * Set when the first load fails without a server message; onResume then retries.
     */
    private boolean needReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.activity_aggregation_topic_list, null);
        setContentView(contentView);
        Intent intent = getIntent();
        if (intent != null) {
            // If decoding throws, the default title is used; if the extra is missing, title stays
            // null.
            String titleStr = intent.getStringExtra("title");
            if (titleStr != null) {
                try {
                    title = URLDecoder.decode(titleStr, "UTF-8");
                } catch (Exception e) {
                    title = getString(R.string.title_activity_main);
                    e.printStackTrace();
                }
            }
            source = intent.getStringExtra("source");
            dataUrl = intent.getStringExtra("data_url");
            String params = intent.getStringExtra("params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    // Values may be non-strings; copyExtraParams turns them into text later.
                    extraParams = JSON.parseObject(params, HashMap.class);
                } catch (Exception e) {
                    Logger.logException("AggregationTopicListActivity", e);
                    extraParams = new HashMap<String, Object>();
                }
            }
            // initViews must run before initList, because the adapter setup uses listView,
            // which initPullListView assigns.
            initViews();
            initList();
        } else {
            // Without an intent there is nothing to load, so the screen closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needReload) {
            reloadTopics();
        }
    }

    private void reloadTopics() {
        hideErrorView();
        loadTopics(null, 0);
        // Cleared after the request is started; if this load also fails, onFailed sets it back to
        // true.
        needReload = false;
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate finished without building the list.
        if (adapter != null) {
            adapter.unregisterEvents();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1519 is the request code openTopicDetail uses. The matching row takes the returned
        // max_post_id and flower state, only the first match is updated, and then the whole list
        // is redrawn.
        if (requestCode == 1519) {
            if (resultCode == RESULT_OK && data != null) {
                TopicItemVO ti = (TopicItemVO) data.getSerializableExtra("data");
                if (ti != null && topicItems != null && adapter != null) {
                    for (TopicItemVO item : topicItems) {
                        if (ti._id == item._id) {
                            item.max_post_id = ti.max_post_id;
                            item.is_flowered = ti.is_flowered;
                            item.flowers = ti.flowers;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onListViewRefresh() {
        // Type 3 replaces the list without the full-screen loader.
        loadTopics(null, 3);
    }

    @Override
    public void onListViewLoadMore(int loadType) {
        if (!hasMore) {
            stopListLoading();
        } else {
            // Type 2 appends; nextMoreParams is passed as it is, and copyExtraParams leaves it
            // untouched for this type.
            loadTopics(nextMoreParams, 2);
        }
    }

    @Override
    protected void reload() {
        // Retry from the base class, loaded as a refresh of type 3.
        super.reload();
        loadTopics(null, 3);
    }

    private void initViews() {
        initTitleBar();
        initPullListView();
    }

    private void initList() {
        topicItems = new ArrayList<TopicItemVO>();
        adapter = new TopicListAdapter(this, topicItems, 0, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header added in initPullListView, so count + 1 is the footer
                // row. For example, with 10 topics the header is at 0, the topics are at 1 to 10
                // and the footer is at 11. In the else branch getItem goes through the parent's
                // adapter, and a null item is ignored by openTopicDetail.
                if (listView.getFooterViewsCount() > 0 && position == adapter.getCount() + 1) {
                    // 点击入口
                    listView.startLoadMore(0);
                } else {
                    TopicItemVO topic = (TopicItemVO) parent.getAdapter().getItem(position);
                    openTopicDetail(AggregationTopicListActivity.this, topic);
                }
            }
        });
        // The first load uses type 0, which shows the full-screen loader.
        loadTopics(null, 0);
    }

    private void initTitleBar() {
        titleContainer.setBackgroundColor(Color.WHITE);
        dividerView.setBackgroundColor(getResources().getColor(R.color.gray));
        // 设置标题
        navViews.titleText.setText(title);
        navViews.titleText.setTextSize(20);
        navViews.titleText.setTextColor(getResources().getColor(R.color.font_text_button_title));
        // left
        navViews.leftIcon.setImageResource(R.drawable.an_back);
        navViews.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AggregationTopicListActivity.this.finish();
            }
        });
    }

    private void initPullListView() {
        listView = (PullListView) findViewById(R.id.aggregation_topic_list);
        listView.setPullListViewListener(this);
        // Both pull directions and auto-load at the bottom are enabled.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.supportFootHitRefersh(true);
        listView.supportAutoLoad(true);
        listView.addHeader();
    }

    private void openTopicDetail(Activity activity, TopicItemVO ti) {
        // Ad rows open the ad's own target_url and then send each click-tracking URL as a separate
        // request; nothing happens if the ad target is empty.
        if (ti != null && AdLoader.isAdUrl(ti.target_url)) {
            if (ti.adVO != null && !TextUtils.isEmpty(ti.adVO.target_url)) {
                UrlCtrlUtil.startActivity(activity, ti.adVO.target_url);
                if (!ti.adVO.click.isEmpty()) {
                    for (String url : ti.adVO.click) {
                        HttpRequest2 request = new HttpRequest2(url, null, null);
                        HttpClient2.getInstance().addRequest(request);
                    }
                }
            }
        } else if (ti != null && !ti.is_del) {
            // fav_cat 4 and 5 return early; any other value falls through to a topic screen.
            if (ti.fav_cat > 0) {
                switch (ti.fav_cat) {
                    case 4:
                        openParentingItem(activity, ti.parentingItemVO);
                        return;
                    case 5:
                        UrlCtrlUtil.startActivity(activity, ti.target_url);
                        return;
                }
            }
            // Ids are turned into strings by appending an empty string, so a null title is sent as
            // the text null.
            Intent i = new Intent();
            i.putExtra("bangId", ti.bang_id + "");
            i.putExtra("bangTitle", ti.bang_title);
            i.putExtra("topicId", ti._id + "");
            i.putExtra("topicTitle", ti.title + "");
            i.putExtra("userId", ti.user_id + "");
            i.putExtra("isFromBang", true);
            // Circle topics go to TopicDetailListActivity with fromType 3 and a HospitalVO that
            // carries only circle_id. Other topics go to TopicDetailActivity with fromType 0 and
            // this screen's source.
            if (ti.is_circle == 1) {
                HospitalVO hvo = new HospitalVO();
                hvo.circle_id = ti.circle_id;
                i.putExtra("hvo", hvo);
                i.putExtra("isFromBang", true);
                i.putExtra("fromType", 3);
                i.setClass(activity, TopicDetailListActivity.class);
            } else {
                i.putExtra("fromType", 0);
                i.putExtra("source", source);
                i.setClass(activity, TopicDetailActivity.class);
            }
            // A value cached under the topic id is sent as post_id only if it is numeric; missing
            // or non-numeric values are skipped.
            String postId = CacheUtils.getString(activity, String.valueOf(ti._id));
            if (postId != null && StringUtil.isNumeric(postId)) {
                i.putExtra("post_id", Integer.parseInt(postId));
            }
            // Because this runs after the branch above, cat 3 sets fromType to 1 for either
            // screen.
            if (ti.cat == 3) {
                i.putExtra("fromType", 1);
            }
            // Started for a result so that onActivityResult can refresh this row.
            activity.startActivityForResult(i, 1519);
        }
    }

    private void openParentingItem(Context context, ParentingItemVO itemVO) {
        // Deleted items are skipped.
        if (itemVO.isDelItem()) {
            return;
        }
        // dataType picks the page: several types share the photo-comment screen, 12 needs a login,
        // 13 and 16 have their own screens, and any other value does nothing.
        switch (itemVO.dataType) {
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11: {
                Intent intent = new Intent(context, ActivityParentingPhotosComments.class);
                intent.putExtra("parenting_item_vo", itemVO);
                context.startActivity(intent);
                break;
            }
            case 12: { // 礼物
                // When the user is not logged in, only goLogin runs and the item is not opened.
                BaseActivity act = (BaseActivity) context;
                if (!act.isLogin()) {
                    act.goLogin();
                } else {
                    Intent intent = new Intent(context, WebViewLinkActivity.class);
                    intent.putExtra("has_titlebar", false);
                    // These casts rely on dataType matching the subclass: 12 must be a GiftItemVO
                    // and 13 a PhotoItemVO.
                    intent.putExtra("url", ((ParentingItemVO.GiftItemVO) itemVO).viewUrl);
                    context.startActivity(intent);
                }
                break;
            }
            case 13: {
                Intent intent = new Intent();
                intent.setClass(context, WebViewLinkActivity.class);
                intent.putExtra("url", ((ParentingItemVO.PhotoItemVO) itemVO).viewUrl);
                intent.putExtra("bangTitle", itemVO.catTitle);
                intent.putExtra("has_titlebar", itemVO.hasNav);
                context.startActivity(intent);
                break;
            }
            case 16: {
                Intent intent = new Intent();
                intent.setClass(context, ActivityParentingCase.class);
                intent.putExtra("parenting_item_vo", itemVO);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    // 停止上拉下拉加载
    private void stopListLoading() {
        // Runs after every load outcome and when load-more finds nothing left; notifyLoadMore
        // tells the footer whether more pages exist.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    private void loadTopics(Map<String, String> moreParams, final int loadType) {
        // 前缀
        String requestUrl = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
                + ApiUrls.ServerHost.baseUrl + dataUrl;
        GetAggregationTopicListRequest getAggregationTopicListRequest = new GetAggregationTopicListRequest();
        getAggregationTopicListRequest.requestUrl = requestUrl;
        // Fresh loads pass null and get a new map, while load-more passes nextMoreParams itself,
        // which is sent unchanged.
        if (moreParams == null) {
            moreParams = new HashMap<String, String>();
        }
        copyExtraParams(loadType, moreParams, extraParams);
        getAggregationTopicListRequest.more_params = moreParams;
        TopicListApi.getAggregationTopicList(getAggregationTopicListRequest,
                new EmptyResultCallback<GetAggregationTopicListResponse>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first load covers the content with a loading view; refresh and
                        // load-more use the list's own indicators.
                        if (loadType == 0) {
                            showLoadingIn((ViewGroup) contentView);
                        }
                    }

                    @Override
                    public void onSuccess(GetAggregationTopicListResponse response) {
                        super.onSuccess(response);
                        if (response.data != null) {
                            // hasMore and nextMoreParams are updated together with the list, so
                            // the next load-more sends this page's cursor. Types 0 and 3 replace
                            // the list and type 2 appends to it.
                            hasMore = response.data.is_more;
                            nextMoreParams = response.data.more_params;
                            if (loadType == 0 || loadType == 3) {
                                topicItems.clear();
                            }
                            topicItems.addAll(response.data.topics_list);
                            stopListLoading();
                            adapter.notifyDataSetChanged();
                        } else {
                            // A response without data shows its message and leaves the list
                            // unchanged.
                            ToastUtils.showToast(AggregationTopicListActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailed(GetAggregationTopicListResponse response, Exception ex) {
                        super.onFailed(response, ex);
                        stopListLoading();
                        // A server message takes priority. Without one, a failed first load shows
                        // a tap-to-retry error view and marks needReload for the next onResume,
                        // and a failed load-more sets a hint at the bottom of the list.
                        if (response != null && !TextUtils.isEmpty(response.message)) {
                            ToastUtils.showToast(AggregationTopicListActivity.this, response.message);
                        } else {
                            if (loadType == 0) {
                                needReload = true;
                                showErrorViewIn((ViewGroup) contentView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reloadTopics();
                                    }
                                });
                            } else if (loadType == 2) {
                                listView.setBottomHintText(ColorUtil.getListBottomTip(AggregationTopicListActivity.this));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideAllStatusViews();
                        stopListLoading();
                    }
                });
    }

    private void copyExtraParams(int loadType, Map<String, String> moreParams, Map<String, Object> extraParams) {
        // Only fresh loads (types 0 and 3) rebuild the parameters: the map is cleared and filled
        // with extraParams as strings, e.g. {"cat":5} becomes cat="5". Load-more keeps the server
        // cursor untouched.
        if (loadType == 0 || loadType == 3) {
            // 强制刷新
            moreParams.clear();
            if (extraParams == null) {
                return;
            }
            Iterator<Map.Entry<String, Object>> iter = extraParams.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry entry = iter.next();
                    if (entry.getValue() instanceof String) {
                        moreParams.put(String.valueOf(entry.getKey()), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Object) {
                        moreParams.put(String.valueOf(entry.getKey()), entry.getValue().toString());
                    }
                } catch (Exception e) {
                    Logger.logException("AggregationTopicListActivity", e);
                }
            }
        }
    }
}
