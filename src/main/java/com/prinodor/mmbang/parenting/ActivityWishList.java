/*
 * Shows the logged-in user's wish list as two tabs, mother items and baby items, in one swipe list
 * with pull-to-refresh and load-more. Each tab keeps its own item list, next-page URL and more
 * flag, and the single adapter is pointed at whichever list matches currentType. loadWishes
 * fetches a page: action 0 replaces the tab's items and any other action appends. When it finishes
 * it redraws only if that tab is still selected. Switching tabs reuses cached items or loads the
 * first page when the tab is empty. deleteWish posts a delete and, on success, removes the item
 * from the current tab's list.
 */
package com.prinodor.mmbang.parenting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.parenting.vo.WishItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.swipelist.SlideView;
import com.prinodor.mmbang.widget.swipelist.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.WishListAdapter;
import unnamed.SafeToast;

public class ActivityWishList extends BaseParentingActivity implements RadioGroup.OnCheckedChangeListener,
        PullListView.IPullListViewListener{


    private SwipeListView listView;
    private FrameLayout emptyContent;
    private WishListAdapter adapter;

    /**
     * Per-tab paging state: each list holds loaded items, the next URL is the server's "more_url"
     * for the following page, and the more flag mirrors "is_more".
     */
    private List<WishItemVO> motherWishes;
    private String motherNextUrl;
    private boolean motherHasMore;
    private List<WishItemVO> babyWishes;
    private String babyNextUrl;
    private boolean babyHasMore;
    private RadioGroup tabGroup;
    /**
     * Either "mother" or "baby"; load-more, delete and loadWishes treat any value other than
     * "mother" as the baby tab.
     */
    private String currentType;

    @Override
    protected void initViews2() {
        setContentView(R.layout.activity_wish_list);
        listView = (SwipeListView) findViewById(R.id.swipe_listview);
        emptyContent = (FrameLayout) findViewById(R.id.parenting_empty_content);
        tabGroup = (RadioGroup) findViewById(R.id.wish_tab);
        // Lets the list itself call onListViewRefresh and onListViewLoadMore on this activity.
        listView.supportAutoLoad(true);
        listView.setPullLoadEnable(true);
        listView.setPullListViewListener(this);
        listView.setHeaderBackgroundRes(R.drawable.state_bang_map);
        listView.setFooterBackgroundRes(R.drawable.state_bang_map);

        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // The lists and the adapter are only created on the logged-in path; otherwise the user is
        // sent to login and this screen closes.
        if(!isLogin()) {
            goLogin();
            finish();
        } else {
            motherWishes = new ArrayList<WishItemVO>();
            babyWishes = new ArrayList<WishItemVO>();

            // The adapter starts on the mother list; tab switches later swap its data with
            // setItems instead of building a new adapter.
            adapter = new WishListAdapter(this, motherWishes);
            listView.setAdapter(adapter);
            currentType = "mother";
            loadWishes(currentType, 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("心愿单");
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears any loading, empty or error view left over from the previously shown tab.
        hideAllStatusViews();
        switch (checkedId) {
            case R.id.wish_tab_mom:
                currentType = "mother";
                // An empty list triggers a first-page load, so a tab whose last result was empty
                // is requested again on every switch to it.
                if (motherWishes.isEmpty()) {
                    loadWishes("mother", 0);
                } else {
                    adapter.setItems(motherWishes);
                    // Restores the footer to this tab's own more state, since the other tab may
                    // have left it in a different one.
                    finishLoading(motherHasMore);
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.wish_tab_baby:
                currentType = "baby";
                if (babyWishes.isEmpty()) {
                    loadWishes("baby", 0);
                } else {
                    adapter.setItems(babyWishes);
                    finishLoading(babyHasMore);
                    listView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    public void onListViewRefresh() {
        // Pull-down always reloads page one of the current tab, which replaces its items on
        // success.
        loadWishes(currentType,0);
    }


    @Override
    public void onListViewLoadMore(int type) {
        boolean hasMore ;
        if ("mother".equals(currentType)) {
            hasMore = motherHasMore;
        } else {
            hasMore = babyHasMore;
        }
        // 是否有更多
        if (hasMore) {
            loadWishes(currentType, 1);
        } else {
            // With no further page, only the footer spinner is stopped and the list is told
            // nothing more is available.
            finishLoading(hasMore);
        }
    }

    public void openProductLink(WishItemVO itemVO) {
        // Nothing opens for a null item or an empty product URL; productVO itself is read without
        // a check.
        if(itemVO == null || TextUtils.isEmpty(itemVO.productVO.viewUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url",itemVO.productVO.viewUrl);
        intent.setClass(this, WebViewLinkActivity.class);
        startActivity(intent);
    }

    public void deleteWish(final WishListAdapter.WishViewHolder holder,final WishItemVO itemVO) {
        RequestUrl requestInfo = requestBuilder.createWishDeleteRequest(itemVO.id);
        httpHelper.post(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {
                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        ((SlideView)holder.getRootView()).resetScroll();
                        if ("mother".equals(currentType)) {
                            // Removal matches by the same item object the row was bound to, then
                            // the adapter is refreshed and the empty view is shown if that was the
                            // last item.
                            motherWishes.remove(itemVO);
                            adapter.setItems(motherWishes);
                            if (motherWishes.isEmpty()){
                                showEmptyView(emptyContent,"亲，妈妈用品里啥都没有哦～");
                            }
                        } else {
                            babyWishes.remove(itemVO);
                            adapter.setItems(babyWishes);
                            if (babyWishes.isEmpty()){
                                showEmptyView(emptyContent,"亲，宝宝用品里啥都没有哦～");
                            }
                        }
                        SafeToast.showToast(getApplicationContext(), "删除成功！");

                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    private void loadWishes(final String type, final int action) {
        RequestUrl requestInfo;
        final String tag = type;
        // Stays null when action is 0, so createTypeRequest builds a first-page request; otherwise
        // it carries the stored next URL.
        String nextUrl = null;
        if ("mother".equals(type)) {
            if(action!=0){
                nextUrl = motherNextUrl;
            }
            requestInfo = requestBuilder.createTypeRequest(type, nextUrl);
            // A full-area loading view is shown only when the tab has nothing to display yet;
            // otherwise the list's own header or footer shows progress.
            if (motherWishes.isEmpty()) {
                showLoadingIn(emptyContent);
            }
        } else {
            if(action!=0){
                nextUrl = babyNextUrl;
            }
            requestInfo = requestBuilder.createTypeRequest(type, nextUrl);
            if (babyWishes.isEmpty()) {
                showLoadingIn(emptyContent);
            }
        }
        httpHelper.get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

            // Set only when onJsonData runs, so onFinish can tell an empty but successful result
            // from a failed request.
            boolean hasData;

            @Override
            public void onJsonData(JSONObject jsonObject) {
                hasData = true;
                hideAllStatusViews();

                // The optX getters fall back to "" and false when the keys are missing, so a reply
                // without paging fields ends paging for the tab.
                String nextUrl = jsonObject.optString("more_url");
                boolean hasMore = jsonObject.optBoolean("is_more");
                JSONArray wishArray = jsonObject.optJSONArray("wishes");

                if ("mother".equals(type)) {
                    // Page one clears before appending, so refresh replaces the items; load-more
                    // with action 1 keeps them and appends the next page.
                    if (action == 0) {
                        motherWishes.clear();
                    }

                    if (wishArray != null && wishArray.length() != 0) {
                        for (int i = 0; i < wishArray.length(); i++) {
                            WishItemVO itemVO = WishItemVO.buildFromJson(wishArray.optJSONObject(i));
                            motherWishes.add(itemVO);
                        }
                    }
                    motherNextUrl = nextUrl;
                    motherHasMore = hasMore;
                } else {
                    if (action == 0) {
                        babyWishes.clear();
                    }
                    if (wishArray != null && wishArray.length()!= 0) {
                        for (int i = 0; i < wishArray.length(); i++) {
                            WishItemVO itemVO = WishItemVO.buildFromJson(wishArray.optJSONObject(i));
                            babyWishes.add(itemVO);
                        }
                    }
                    babyNextUrl = nextUrl;
                    babyHasMore = hasMore;
                }

            }

            @Override
            public void onFinish() {
                // A reply for a tab the user has left still updates that tab's stored data but not
                // the screen; switching back then shows it through the cached path in
                // onCheckedChanged.
                if (tag.equals(currentType)) {
                    finishLoading("mother".equals(type) ? motherHasMore : babyHasMore);
                    if ("mother".equals(type)) {
                        adapter.setItems(motherWishes);
                        if (motherWishes.isEmpty()) {
                            // An empty list with data means the server returned no wishes; without
                            // data the request failed, and the error view's click retries page
                            // one.
                            if (hasData) {
                                showEmptyView(emptyContent, "亲，妈妈用品里啥都没有哦～");
                            } else {
                                showErrorViewIn(emptyContent, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadWishes(type, 0);
                                    }
                                });
                            }
                        }
                    } else {
                        adapter.setItems(babyWishes);
                        if (babyWishes.isEmpty()) {
                            if (hasData) {
                                showEmptyView(emptyContent, "亲，宝宝用品里啥都没有哦～");
                            } else {
                                showErrorViewIn(emptyContent, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadWishes(type, 0);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    public void finishLoading(boolean hasMore) {
        // Both header and footer are stopped because either a refresh or a load-more may have
        // started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }
}
