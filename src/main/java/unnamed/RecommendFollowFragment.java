/*
 * Shows a paged, pull-to-refresh list of recommended users for one RecommendTag and lets the user
 * follow or unfollow them. onCreate reads the tag, creates the user list and HTTP helpers, and
 * registers with EventBus. onCreateView builds the list and loads the first page. loadData sends a
 * GET answered in updateUi under flag 0, which stores hasMore and moreParams and appends the
 * items, or replaces them after a pull refresh. Follow state is updated from this fragment's own
 * follow responses and from FollowEvent posts on the main thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.FollowEvent;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.RecommendTag;
import com.prinodor.mmbang.vo.RecommendedUserVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFollowFragment extends BaseFragment2 implements PullListView.IPullListViewListener {

    /**
     * initListView reads tag.id, so the tag must be present in the arguments. loadData only adds
     * tag_id when a tag exists.
     */
    RecommendTag tag;
    protected ApiRequestFactory followRequestBuilder;
    /**
     * The paging cursor from the last response. null requests the first page, which is why a pull
     * refresh clears it.
     */
    private MoreParams moreParams;
    private ArrayList<RecommendedUserVO> users;
    private PullListView listView;
    private RecommendedUserAdapter adapter;
    private HttpClient2 httpTools;
    private View rootView;
    private ViewGroup emptyTipView;
    private View dataView;
    private boolean hasMore = false;
    /**
     * Set by a pull refresh so that the next non-empty response clears the list before appending.
     * The old rows stay visible until the new data arrives.
     */
    private boolean isRefreshing = false;
    private int pageIndex = 0;

    public static RecommendFollowFragment newInstance(RecommendTag tag) {
        RecommendFollowFragment fragment = new RecommendFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理关注/取消关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        // Every user with a matching id is updated, and the adapter is notified for each match.
        // Ids not in the list are ignored.
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                RecommendedUserVO user = users.get(i);
                if (followEvent.user_id == user.user_id) {
                    user.has_followed = followEvent.is_followed;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = (RecommendTag) bundle.getSerializable("tag");
        }
        users = new ArrayList<RecommendedUserVO>();
        httpTools = new HttpClient2(getActivity());
        followRequestBuilder = new ApiRequestFactory(getActivity());
        // Paired with the unregister in onDestroy, so events reach the fragment for its whole
        // lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    private void initListView() {
        listView = (PullListView) rootView.findViewById(R.id.recommend_follow_list);
        emptyTipView = (ViewGroup) rootView.findViewById(R.id.ll_noneTip);
        dataView = rootView.findViewById(R.id.data_view);
        listView.setPullListViewListener(this);
        listView.supportAutoLoad(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.enableInterceptTouch(false);
        setPullListView(listView);
        // The adapter is given the same users list, so adding to or changing the list followed by
        // notifyDataSetChanged updates the rows.
        adapter = new RecommendedUserAdapter(mBaseActivity, this, users, tag.id);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.recommend_list, null);
        rootView = view;
        initListView();
        loadData(true);
        return view;
    }

    /**
     * Request flag 0 is what updateUi matches on. The query carries the cursor fields when paging,
     * tag_id when a tag exists, and always include_followed=1. isShow shows the progress view over
     * the data area, and only the first load passes true.
     */
    public void loadData(boolean isShow) {
        BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        if (moreParams != null) {
            moreParams.fillBundle(bundle);
        }
        if (tag != null) {
            bundle.putString("tag_id", "" + tag.id);
        }
        bundle.putString("include_followed", "1");
        String url = mBaseActivity.channel + ApiUrls.recommendedFollowListUrl;
        Handler handler = getDefaultNetworkHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
        if (isShow) {
            showProgressView((ViewGroup) dataView);
        }
    }

    @Override
    protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.updateUi(baseResult, flag, url, jsonResult, fromCache);
        hideProgressView();
        try {
            JSONObject json = new JSONObject(jsonResult);
            // Only a true "success" is handled. A parse error is caught and printed, and the list
            // keeps its current contents.
            boolean result = json.getBoolean("success");
            if (result) {
                switch (flag) {
                case 0:
                    JSONObject data = (JSONObject) json.get("data");
                    hasMore = data.optBoolean("is_more");
                    // The next request sends this cursor. hasMore decides whether a load-more
                    // gesture sends a request or only stops the indicators.
                    moreParams = new MoreParams(data.optString("more_params"));
                    JSONArray myList = json.getJSONObject("data").getJSONArray("items");
                    // An empty items array shows the empty tip in place of the data view and stops
                    // both indicators. isRefreshing stays set in that case.
                    if (myList.length() > 0) {
                        if (isRefreshing) {
                            users.clear();
                            isRefreshing = false;
                        }
                        for (int i = 0; i < myList.length(); i++) {
                            RecommendedUserVO recommendedUserVO = JsonUtils.fromJson(myList.getString(i), RecommendedUserVO.class);
                            users.add(recommendedUserVO);
                        }
                        adapter.notifyDataSetChanged();
                        emptyTipView.setVisibility(View.GONE);
                        dataView.setVisibility(View.VISIBLE);
                        finishRefresh();
                    } else {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        emptyTipView.setVisibility(View.VISIBLE);
                        dataView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataError(int flag, int errorCode) {
        super.onDataError(flag, errorCode);
        // A failed request shows the empty tip and hides the data view, even if rows are already
        // loaded.
        emptyTipView.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.INVISIBLE);
    }

    /**
     * Without a login, this opens the login screen and sends no request. On success, every item
     * with this id is marked followed. The toast shows the server message whether or not success
     * is true, and falls back to "关注成功" when the message is empty.
     */
    public void followUser(final int user_id) {
        if (followRequestBuilder != null) {
            if (!mBaseActivity.isLogin()) {
                mBaseActivity.goLogin();
            } else {
                RequestUrl request = followRequestBuilder.buildWhoRequest("" + user_id);
                httpTools.request(request, new JsonResultHandler(mBaseActivity, -1) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mBaseActivity.showDefaultLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.dismissProgressDialog();
                    }

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        super.onJsonData(jsonObject);
                    }

                    @Override
                    public void onResult(String jsonResult) {
                        super.onResult(jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            if (jsonObject.optBoolean("success")) {
                                for (RecommendedUserVO item : adapter.getUsers()) {
                                    if (item.user_id == user_id) {
                                        item.has_followed = true;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            String toast = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(toast)) {
                                showToast(jsonObject.optString("message"));
                            } else {
                                showToast("关注成功");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        super.onFailed(jsonObject);
                        String toast = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(toast)) {
                            showToast(jsonObject.optString("message"));
                        } else {
                            showToast("关注失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors followUser but clears has_followed. The server message is shown as given, with no
     * fallback text.
     */
    public void unfollowUser(final int user_id) {
        if (followRequestBuilder != null) {
            if (!mBaseActivity.isLogin()) {
                mBaseActivity.goLogin();
            } else {
                RequestUrl request = followRequestBuilder.buildWhoFollowRequest("" + user_id);
                httpTools.request(request, new JsonResultHandler(mBaseActivity, -1) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mBaseActivity.showDefaultLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.dismissProgressDialog();
                    }

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        super.onJsonData(jsonObject);
                    }

                    @Override
                    public void onResult(String jsonResult) {
                        super.onResult(jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            if (jsonObject.optBoolean("success")) {
                                for (RecommendedUserVO item : adapter.getUsers()) {
                                    if (item.user_id == user_id) {
                                        item.has_followed = false;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            showToast(jsonObject.optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        super.onFailed(jsonObject);
                        showToast(jsonObject.optString("message"));
                    }
                });
            }
        }
    }

    /**
     * Stops both pull indicators and sets the refresh time label to "刚刚".
     */
    public void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onListViewRefresh() {
        // Clearing the cursor makes this request fetch the first page. isRefreshing is read only
        // in updateUi when the response arrives, which is why the list is replaced rather than
        // appended.
        moreParams = null;
        loadData(false);
        isRefreshing = true;
    }

    @Override
    public void onListViewLoadMore(int type) {
        // When the last response reported no more pages, this only stops the indicators and sends
        // no request.
        if (!hasMore) {
            finishRefresh();
        } else {
            loadData(false);
        }
    }
}
