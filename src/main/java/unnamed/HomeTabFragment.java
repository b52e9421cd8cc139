/*
 * Shows one tab of a home feed. It loads the tab's home data through AlibcApi.loadHome, keeps the
 * response as JSON with the time the request started, and flattens its sections into one mixed
 * list of header markers and items for SectionFeedAdapter, below two header views. The tab id,
 * master flag, cached JSON and request time are saved with instance state; when the fragment is
 * recreated within an hour, the cached JSON is bound again with no network call. Pull-to-refresh
 * always reloads. Resuming or becoming visible reloads only once the last request is an hour old.
 * Load-more appends product pairs to the "single" section, using the paging parameters that each
 * response replaces.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcHomeRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcHomeResponse;
import com.prinodor.mmbang.business.alibc.model.AlibcProductListResponse;
import com.prinodor.mmbang.business.alibc.model.AlibcSectionProductListRequest;
import com.prinodor.mmbang.business.alibc.model.model.AlibcHomeData;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcAlbumSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcCouponSectionVO;
import com.prinodor.mmbang.thirdpart.alibc.view.AlibcMainHeaderView;
import com.prinodor.mmbang.thirdpart.alibc.view.AlibcPromotionStyleHeaderView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabFragment extends BaseFragment2 implements PullListView.IPullListViewListener {
    /**
     * These two keys are used both in the newInstance arguments and in the saved state, so a
     * restored fragment reads them from whichever bundle it gets.
     */
    private static final String KEY_TAB_ID = "TAB_ID";
    private static final String KEY_TAB_IS_MASTER = "IS_MASTER";
    /**
     * Only saved instance state carries these two keys; the arguments never do.
     */
    private static final String ALIBC_DATA = "DATA";
    private static final String ALIBC_LAST_REQUEST_TIME = "LAST_REQUEST_TIME";
    // Cached home data older than one hour is reloaded
    private static final long HOME_TIME_OUT = 3600000L;
    // First load: shows the progress view and, on failure, the retry view
    private static final int INIT_LOAD_TYPE = 0;
    // Pull-to-refresh or stale reload: shows a toast on failure
    private static final int PULL_REFRESH_TYPE = 3;

    private View rootView;
    private PullListView listView;
    private AlibcMainHeaderView mainHeaderView;
    private AlibcPromotionStyleHeaderView promotionHeaderView;
    private SectionFeedAdapter adapter;
    /**
     * bindViews replaces this list with the one handed to the adapter, so it must never be
     * reassigned elsewhere, only cleared and refilled.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Paging state for load-more: set from the home response's single section, then replaced by
     * each product-list response.
     */
    private boolean hasMore;
    private Map<String, String> moreParams;

    /**
     * Set in the home request's onStart and cleared in its onFinish, so loadHomeData drops calls
     * while a home request is in flight.
     */
    private boolean requesting = false;

    private String cachedData = "";
    /**
     * Zero means no home request has started yet; refreshIfStale treats that as never stale.
     */
    private long lastRequestTime = 0;
    private int tabId = 0;
    private boolean isMaster = false;

    /**
     * Receives every non-null home data payload, even one that is later judged to have nothing to
     * show.
     */
    private OnDataChangedListener dataChangedListener;
    public void setDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.dataChangedListener = onDataChangedListener;
    }
    public static HomeTabFragment newInstance(int tabId, boolean is_master) {
        HomeTabFragment alibcItemTabFragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_ID, tabId);
        args.putBoolean(KEY_TAB_IS_MASTER, is_master);
        alibcItemTabFragment.setArguments(args);
        return alibcItemTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not visible to the user until its host says otherwise.
        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.alibc_fragment_alibc_item_tab_layout, container, false);
        // Restored path. The cache is used only when it is non-empty, has a nonzero timestamp and
        // is under an hour old. Example: saved 30 minutes ago, 1,800,000 < 3,600,000, so it is
        // rebound and the method returns early. A stale cache or a null parse falls through to a
        // fresh load.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt(KEY_TAB_ID);
            isMaster = savedInstanceState.getBoolean(KEY_TAB_IS_MASTER, false);
            cachedData = savedInstanceState.getString(ALIBC_DATA);
            lastRequestTime = savedInstanceState.getLong(ALIBC_LAST_REQUEST_TIME, 0);
            // Views must exist before bindHomeData, which uses the list, adapter and both headers.
            bindViews(rootView);
            if (!TextUtils.isEmpty(cachedData) && lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime < HOME_TIME_OUT) {
                AlibcHomeResponse alibcHomeResponse = JSON.parseObject(cachedData, AlibcHomeResponse.class);
                if (alibcHomeResponse != null) {
                    bindHomeData(alibcHomeResponse);
                    return rootView;
                }
            }
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Fresh path: the tab id defaults to 0 and the master flag to false when there are
                // no arguments.
                tabId = bundle.getInt(KEY_TAB_ID, 0);
                isMaster = bundle.getBoolean(KEY_TAB_IS_MASTER, false);
            }
            bindViews(rootView);
        }
        loadInitialData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_ID, tabId);
        outState.putBoolean(KEY_TAB_IS_MASTER, isMaster);
        // Stays empty until a response has been bound, and an empty value makes the next
        // recreation load from the network.
        outState.putString(ALIBC_DATA, cachedData);
        outState.putLong(ALIBC_LAST_REQUEST_TIME, lastRequestTime);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainHeaderView != null) {
            mainHeaderView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainHeaderView != null) {
            // isVisible is kept by the base class; the header resumes and the stale check runs
            // only while the tab is shown.
            if (isVisible) {
                mainHeaderView.onResume();
                refreshIfStale();
            } else {
                mainHeaderView.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFragmentVisible(boolean visible) {
        super.onFragmentVisible(visible);
        if (visible) {
            if (mainHeaderView != null) {
                mainHeaderView.onResume();
                refreshIfStale();
            }
        } else {
            if (mainHeaderView != null) {
                mainHeaderView.onStop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleFlag event) {
        if (event.enabled) {
            if (mainHeaderView != null) {
                mainHeaderView.onStop();
            }
        } else {
            if (mainHeaderView != null) {
                mainHeaderView.onResume();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolboxInfo event) {
        if (mainHeaderView != null) {
            mainHeaderView.notifyToolboxRedpointChanged(event.toolboxId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding home request for this tab when the fragment is destroyed.
        AlibcApi.cancelHome(tabId);
    }

    private void bindViews(View rootView) {
        // Turns on pull-to-refresh, load-more, tap-on-footer refresh and automatic load at the
        // bottom.
        listView = (PullListView) rootView.findViewById(R.id.alibc_main_list_view);
        listView.setPullListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.supportFootHitRefersh(true);
        listView.supportAutoLoad(true);

        items = new ArrayList<>();
        adapter = new SectionFeedAdapter(mBaseActivity, tabId, items);
        adapter.setRefreshCouponListener(new SectionFeedAdapter.OnRefreshCouponSuccessListener() {
            @Override
            public void onRefreshCouponSuccess(final int couponHeadPosition) {
                // The 100 ms delay lets the list lay out its new data before scrolling. The
                // adapter position is offset by the header views the list adds. Example: coupon
                // header at adapter index 1 with two headers goes to list position 3, placed 10 dp
                // above the list's top.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionFromTop(couponHeadPosition + listView.getHeaderViewsCount(), -DensityUtil2.dp2px(10));
                    }
                }, 100);
            }
        });

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        // Added before the promotion header, so it sits first in the list; both count in
        // getHeaderViewsCount.
        mainHeaderView = new AlibcMainHeaderView(mBaseActivity, tabId);
        listView.addHeaderView(mainHeaderView);

        promotionHeaderView = new AlibcPromotionStyleHeaderView(mBaseActivity, tabId);
        listView.addHeaderView(promotionHeaderView);
    }

    private void refreshIfStale() {
        // Example: last request 61 minutes ago, so it reloads as a pull refresh and any failure
        // shows only a toast. A time of zero never triggers a reload here.
        if (lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime >= HOME_TIME_OUT) {
            loadHomeData(PULL_REFRESH_TYPE);
        }
    }

    private void loadInitialData() {
        loadHomeData(INIT_LOAD_TYPE);
    }

    private void loadHomeData(final int loadType) {
        if (requesting) return;
        AlibcHomeRequest alibcHomeRequest = new AlibcHomeRequest();
        alibcHomeRequest.tab_id = tabId;
        AlibcApi.loadHome(alibcHomeRequest, new EmptyResultCallback<AlibcHomeResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                requesting = true;
                hideRefreshView();
                // Only the first load clears the paging parameters and shows the blocking progress
                // view.
                if (loadType == INIT_LOAD_TYPE) {
                    moreParams = null;
                    showProgressView((ViewGroup) rootView);
                }
                // The time is taken when the request starts, not when it succeeds, so a failed
                // request also counts toward the one-hour staleness window.
                lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(AlibcHomeResponse alibcHomeResponse) {
                super.onSuccess(alibcHomeResponse);
                // Drops the result if the fragment has been detached in the meantime.
                if (!isAdded() || getActivity() == null)
                    return;
                bindHomeData(alibcHomeResponse);
            }

            @Override
            public void onFailed(AlibcHomeResponse alibcHomeResponse, Exception e) {
                super.onFailed(alibcHomeResponse, e);
                if (!isAdded() || getActivity() == null)
                    return;
                finishRefreshing();
                if (alibcHomeResponse != null && !TextUtils.isEmpty(alibcHomeResponse.message)) {
                    LogUtil.logError("AlibcHomeItemTabFragment", alibcHomeResponse.message);
                }
                // A failed first load leaves an empty list with a retry view using its default
                // text; a failed refresh keeps the current content and shows a toast.
                if (loadType == INIT_LOAD_TYPE) {
                    showErrorState("");
                } else if (loadType == PULL_REFRESH_TYPE) {
                    SafeToast.showToast(mBaseActivity, ViewStateUtil.getErrorText(mBaseActivity, e));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared before the attachment check so a detached fragment can't block later
                // home loads.
                requesting = false;
                if (!isAdded() || getActivity() == null)
                    return;
                hideProgressView();
                finishRefreshing();
            }
        });
    }

    private void bindHomeData(AlibcHomeResponse alibcHomeResponse) {
        // Null data counts as "nothing to show" and replaces the list with the retry view.
        if (alibcHomeResponse.data == null) {
            showErrorState(getResources().getString(R.string.o2o_nodata_tip));
            return;
        }
        // Cached before the content check, so a response with nothing to show is still the one
        // restored later.
        cachedData = JSON.toJSONString(alibcHomeResponse);
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged(alibcHomeResponse.data);
        }
        if (!hasDisplayableContent(alibcHomeResponse.data)) {
            showErrorState(getResources().getString(R.string.o2o_nodata_tip));
            return;
        }
        // Whether the main header showed anything decides how the promotion header lays itself
        // out.
        boolean isMainHeaderShown = mainHeaderView.refresh(alibcHomeResponse.data, tabId, isMaster);
        AlibcSectionVO sectionVO = alibcHomeResponse.data.section;
        if (sectionVO != null) {
            promotionHeaderView.refresh(sectionVO.promotion, isMainHeaderShown);
            // List order: full column, then coupon header, coupons and a footer holder, then
            // banner, mixed, album, and finally single products in pairs.
            items.clear();
            adapter.resetIndexes();
            if (sectionVO.full_column != null) {
                items.add(sectionVO.full_column);
            }
            AlibcCouponSectionVO redPacket = sectionVO.red_packet;
            if (redPacket != null && redPacket.items != null && redPacket.items.size() > 0) {
                // The adapter needs the coupon block's bounds. Example: with a full column at 0,
                // the header is at 1, three coupons fill 2 to 4, and the footer index is 5, where
                // the holder goes.
                adapter.setHeaderIndex(items.size());
                SortParamsVo alibcComponentCloudHeader = new SortParamsVo();
                alibcComponentCloudHeader.title = redPacket.title;
                alibcComponentCloudHeader.moreParams = redPacket.more_params;
                items.add(alibcComponentCloudHeader);
                items.addAll(redPacket.items);
                adapter.setFooterIndex(items.size());

                MoreParamsHolder moreParamsHolder = new MoreParamsHolder();
                moreParamsHolder.moreParams = redPacket.more_params;
                items.add(moreParamsHolder);
            }
            // Banner and mixed add their header even with no items; album adds nothing unless it
            // has items.
            if (sectionVO.banner != null) {
                StringPairVo alibcCommonHeader = new StringPairVo();
                alibcCommonHeader.title = sectionVO.banner.title;
                alibcCommonHeader.subTitle = sectionVO.banner.sub_title;
                items.add(alibcCommonHeader);
                if (sectionVO.banner.items != null && sectionVO.banner.items.size() > 0) {
                    items.addAll(alibcHomeResponse.data.section.banner.items);
                }
            }
            if (sectionVO.mixed != null) {
                StringPairVo alibcCommonHeader = new StringPairVo();
                alibcCommonHeader.title = sectionVO.mixed.title;
                alibcCommonHeader.subTitle = sectionVO.mixed.sub_title;
                items.add(alibcCommonHeader);
                if (sectionVO.mixed.items != null && sectionVO.mixed.items.size() > 0) {
                    items.addAll(alibcHomeResponse.data.section.mixed.items);
                }
            }
            AlibcAlbumSectionVO albumVO = sectionVO.album;
            if (albumVO != null && albumVO.items != null && albumVO.items.size() > 0) {
                ShareInfo alibcAlbumHeader = new ShareInfo();
                alibcAlbumHeader.text = albumVO.title;
                items.add(alibcAlbumHeader);
                items.addAll(albumVO.items);
            }
            if (sectionVO.single != null) {
                // If a response lacks the single section, hasMore and moreParams keep their
                // earlier values.
                hasMore = sectionVO.single.is_more;
                moreParams = sectionVO.single.more_params;
                StringPairVo alibcCommonHeader = new StringPairVo();
                alibcCommonHeader.title = sectionVO.single.title;
                alibcCommonHeader.subTitle = sectionVO.single.sub_title;
                items.add(alibcCommonHeader);
                if (sectionVO.single.items != null && sectionVO.single.items.size() > 0) {
                    List<AlibcProductItemVO> singleProducts = sectionVO.single.items;
                    addSingleProductPairs(singleProducts);
                }
            }
            finishRefreshing();
            adapter.notifyDataSetChanged();
        } else {
            // The main header was already refreshed above; only the list and the promotion header
            // are emptied.
            showEmptyState();
        }
    }

    private boolean hasDisplayableContent(AlibcHomeData homeData) {
        // A notice counts only if its text differs from the last one stored for this tab, under
        // the tab id as a string key.
        String lastTimeNoticeContent = AppPreferences.getAlibcLastNotice(mBaseActivity, tabId + "");
        return (homeData.notice != null
                && !TextUtils.isEmpty(homeData.notice.content)
                && !homeData.notice.content.equals(lastTimeNoticeContent))
                || (homeData.banner != null
                && !CollectionUtils.isEmpty(homeData.banner.items))
                || (homeData.toolbox != null
                && !CollectionUtils.isEmpty(homeData.toolbox.items))
                || hasSectionContent(homeData.section);
    }

    private boolean hasSectionContent(AlibcSectionVO sectionVO) {
        return sectionVO != null
                && ((sectionVO.full_column != null && sectionVO.full_column.img != null)
                || (sectionVO.promotion != null && !CollectionUtils.isEmpty(sectionVO.promotion.items))
                || (sectionVO.album != null && !CollectionUtils.isEmpty(sectionVO.album.items))
                || (sectionVO.banner != null && !CollectionUtils.isEmpty(sectionVO.banner.items))
                || (sectionVO.mixed != null && !CollectionUtils.isEmpty(sectionVO.mixed.items))
                || (sectionVO.red_packet != null && !CollectionUtils.isEmpty(sectionVO.red_packet.items))
                || (sectionVO.single != null && !CollectionUtils.isEmpty(sectionVO.single.items)));
    }

    private void addSingleProductPairs(List<AlibcProductItemVO> singleProducts) {
        int size = singleProducts.size();
        // Products go two per row. Example: five products give pairs (0,1), (2,3) and (4, none),
        // so the last pair's second stays null.
        for (int i = 0; i < size; i += 2) {
            ProductPair productPair = new ProductPair();
            productPair.first = singleProducts.get(i);
            if (i + 1 < size) {
                productPair.second = singleProducts.get(i + 1);
            }
            items.add(productPair);
        }
    }

    private void showEmptyState() {
        // Clears the promotion header and the list but leaves the main header as it is.
        promotionHeaderView.refresh(null, false);
        items.clear();
        finishRefreshing();
        adapter.notifyDataSetChanged();
    }

    private void showErrorState(String message) {
        // Resets the main header, empties the list, then covers it with a retry view. A retry
        // always runs a first-type load, so it clears the paging state and shows progress.
        mainHeaderView.refresh(null, tabId, isMaster);
        showEmptyState();
        if (!TextUtils.isEmpty(message)) {
            showRefreshView((ViewGroup) rootView, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRefreshView();
                    loadHomeData(INIT_LOAD_TYPE);
                }
            });
        } else {
            showRefreshView((ViewGroup) rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRefreshView();
                    loadHomeData(INIT_LOAD_TYPE);
                }
            });
        }
    }

    @Override
    public void onListViewRefresh() {
        loadHomeData(PULL_REFRESH_TYPE);
    }

    @Override
    public void onListViewLoadMore(int pageIndex) {
        // With nothing more to load, only the footer state is reset.
        if (!hasMore) {
            finishRefreshing();
            return;
        }
        AlibcSectionProductListRequest singleRequest = new AlibcSectionProductListRequest();
        singleRequest.more_params = moreParams;
        // content_id is read from the paging parameters; if it is not a number, the error is
        // logged and content_id is left unset.
        if (singleRequest.more_params != null && singleRequest.more_params.containsKey("content_id")) {
            try {
                singleRequest.content_id = Integer.parseInt(singleRequest.more_params.get("content_id"));
            } catch (Exception e) {
                LogUtil.logException("AlibcHomeItemTabFragment", e);
            }
        }
        AlibcApi.loadSectionProductList(singleRequest, new EmptyResultCallback<AlibcProductListResponse>() {
            @Override
            public void onSuccess(AlibcProductListResponse alibcSingleProductListResponse) {
                // Appends only when the response reports success and has data; the paging state is
                // updated before the new pairs are added.
                if (alibcSingleProductListResponse != null && alibcSingleProductListResponse.success && alibcSingleProductListResponse.data != null) {
                    hasMore = alibcSingleProductListResponse.data.is_more;
                    moreParams = alibcSingleProductListResponse.data.more_params;
                    if (alibcSingleProductListResponse.data.items != null) {
                        addSingleProductPairs(alibcSingleProductListResponse.data.items);
                        finishRefreshing();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(AlibcProductListResponse alibcSingleProductListResponse, Exception e) {
                // A server message is shown as a toast; otherwise the list footer shows a generic
                // bottom hint.
                if (alibcSingleProductListResponse != null && !TextUtils.isEmpty(alibcSingleProductListResponse.message)) {
                    SafeToast.showToast(mBaseActivity, alibcSingleProductListResponse.message);
                } else {
                    listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                }
            }

            @Override
            public void onFinish() {
                finishRefreshing();
            }
        });
    }

    private void finishRefreshing() {
        // Stops both the header and footer spinners, since either action may have started this
        // request.
        listView.stopRefresh();
        listView.stopLoadMore();
        // Sets a fixed label rather than a formatted time.
        listView.setRefreshTime("刚刚");
        // Tells the list whether to keep offering load-more, based on the current hasMore.
        listView.notifyLoadMore(hasMore);
    }

    /**
     * Lets a host react to each new home data payload for this tab.
     */
    public interface OnDataChangedListener {
        void onDataChanged(AlibcHomeData homeData);
    }
}
