/*
 * Shows a pull-to-refresh product list and leaves the network loading to subclasses. Each subclass
 * request passes a ProductListCallback tagged with a load type: 0 for a first page, 3 for a
 * refresh and 2 for the next page. The callback shows or hides the progress and retry views and
 * replaces or appends items in the shared list that backs the adapter. It also stores the paging
 * flag and parameters that the next load-more request reuses, and updates an optional header
 * image. onCreateView fixes the setup order: read the adapter flag, build the list and adapter,
 * let the subclass bind its views, then start the first load.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcProductListResponse;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductListData;
import com.prinodor.mmbang.vo.PicItemVo;
import com.prinodor.mmbang.widget.NewRatioImageView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物-产品列表Fragment
 */
public abstract class AlibcProductListFragment extends BaseFragment2 implements PullListView.IPullListViewListener {
    private LinearLayout contentView;
    protected LinearLayout listViewContainer; // 列表容器，有需要时显示progress, loading, 错误等状态view.
    private PullListView listView;
    private ProductGridAdapter adapter;

    /**
     * The callback clears and appends to this same list before notifying the adapter that
     * initViews built with it.
     */
    private List<AlibcProductItemVO> items;

    /**
     * Both fields are overwritten by every successful response that has data. onListViewLoadMore
     * checks hasMore and passes moreParams unchanged to loadMoreData.
     */
    private boolean hasMore;
    private Map<String, String> moreParams;
    private DataReceivedCallback dataReceivedCallback;
    /**
     * Overwritten by shouldUseAdapterFlag in onCreateView before initViews passes it to the
     * adapter constructor.
     */
    private boolean adapterFlag = true;

    /**
     * Header view added by updateHeadImage when a response carries a picture URL and removed when
     * one does not; null means no header is attached.
     */
    private NewRatioImageView headImage = null;


    /**
     * Register a callback to be invoked when response of list data has received.
     *
     * @param callback The callback that will run
     */
    public void setDataReceivedCallback(DataReceivedCallback callback) {
        // onSuccess invokes this callback with each non-null response data, before the header and
        // items are updated.
        this.dataReceivedCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = (LinearLayout) inflater.inflate(R.layout.fragment_alibc_product_list, container, false);
        // Must run before initViews, which builds the adapter with this flag.
        adapterFlag = shouldUseAdapterFlag();
        initViews();
        // Subclass views are bound after the base list exists and before the first load starts.
        initSubViews();
        if(shouldShowBottomNav()){
            contentView.findViewById(R.id.alibc_bottom_nav).setVisibility(View.VISIBLE);
        }
        // The request callback uses listViewContainer, listView and adapter, so this must come
        // after initViews.
        loadFirstPage();
        return contentView;
    }

    protected boolean shouldShowBottomNav() {
        return false;
    }

    /**
     * Only a first-page load (type 0) gets a full empty view with a retry button. Refresh or
     * load-more with no items show nothing extra.
     */
    protected void showEmptyState(int loadType) {
        if (loadType == 0) {
            showRefreshView(listViewContainer, "亲，还没有任何数据哦~", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRefreshView();
                    onRetry();
                }
            });
        }
    }

    /**
     * Failure feedback depends on the load type. Type 0 replaces the list area with a retry view,
     * and type 2 puts a tip in the list footer. Any other type shows the server message as a
     * toast, but only when one is present.
     */
    protected void handleLoadFailure(int loadType, AlibcProductListResponse response) {
        if (loadType == 0) {
            showRefreshView(listViewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRefreshView();
                    onRetry();
                }
            });
        } else if (loadType == 2) {
            listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
        } else if (response != null && !TextUtils.isEmpty(response.message)) {
            SafeToast.showToast(mBaseActivity, response.message);
        }
    }

    /**
     * Called after the retry view is hidden. It is empty here, so retry does nothing unless a
     * subclass overrides it.
     */
    protected void onRetry() {

    }

    protected abstract boolean shouldUseAdapterFlag();

    protected abstract void initSubViews();

    protected abstract void loadFirstPage();

    protected abstract void refreshData();

    protected abstract void loadMoreData(Map<String, String> moreParams);

    protected abstract void onItemShow(int position, AlibcProductItemVO item);

    protected abstract void onItemClick(int position, AlibcProductItemVO item);

    @Override
    public void onListViewRefresh() {
        refreshData();
    }

    @Override
    public void onListViewLoadMore(int type) {
        // When the last response reported no more data, no request is made: the indicators are
        // stopped and the footer shows a no-more hint.
        if (!hasMore) {
            finishLoading();
            listView.setBottomHintText("没有更多了");
        } else {
            loadMoreData(moreParams);
        }
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    private void initViews() {
        listViewContainer = (LinearLayout) contentView.findViewById(R.id.list_view_container);
        listView = (PullListView) contentView.findViewById(R.id.product_list_list_view);
        // Pull refresh, load more and auto-load are enabled so that the list itself calls
        // onListViewRefresh and onListViewLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.supportFootHitRefersh(true);
        listView.supportAutoLoad(true);
        listView.setPullListViewListener(this);

        items = new ArrayList<>();
        adapter = new ProductGridAdapter(mBaseActivity, items, adapterFlag);
        // Each bound row and each tap is forwarded, with its position, to the subclass hooks
        // onItemShow and onItemClick.
        adapter.setOnItemBindListener(new ProductGridAdapter.OnItemBindListener() {
            @Override
            public void onItemBind(int position, AlibcProductItemVO item) {
                onItemShow(position, item);
            }
        });
        adapter.setOnItemClickListener(new ProductGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AlibcProductItemVO item) {
                AlibcProductListFragment.this.onItemClick(position, item);
            }
        });
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        // Passes the stored flag so the footer reflects whether another page can be requested.
        listView.notifyLoadMore(hasMore);
    }

    protected void updateHeadImage(AlibcProductListData data) {
        // A missing extras, picture or URL removes any existing header. Otherwise the header is
        // inflated once and reused across later loads.
        if (data.extras == null || data.extras.img == null || TextUtils.isEmpty(data.extras.img.url)) {
            if (headImage != null) {
                listView.removeHeaderView(headImage);
                headImage = null;
            }
        } else {
            if (headImage == null) {
                headImage = (NewRatioImageView) LayoutInflater.from(mBaseActivity).inflate(R.layout.alibc_section_product_list_head_view, null);
                listView.addHeaderView(headImage);
            }

            PicItemVo picItemVo = data.extras.img;
            // The ratio is height over width, so 750 wide by 300 high gives 0.4. It is skipped
            // when either side is zero, which leaves the previous ratio in place.
            if (picItemVo.width != 0 && picItemVo.height != 0) {
                float ratio = picItemVo.height / (float) (picItemVo.width);
                headImage.setRatio(ratio);
            }

            ImageLoader2.loadAdaptive(mBaseActivity, picItemVo.url, headImage, R.drawable.ic_default_large);
        }
    }

    private void hideAllProgress() {
        hideProgressView();
        hideRefreshView();
    }

    /**
     * One instance per request. loadType decides the progress display, whether items are replaced,
     * and which failure feedback appears.
     */
    class ProductListCallback extends EmptyResultCallback<AlibcProductListResponse> {
        private int loadType;

        public ProductListCallback(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onStart() {
            hideRefreshView();
            // Only a first-page load shows the progress view; refresh and load-more rely on the
            // list's own header and footer indicators.
            if (loadType == 0) {
                showProgressView(listViewContainer);
            }
        }

        @Override
        public void onSuccess(AlibcProductListResponse response) {
            hideAllProgress();

            if (response.data != null) {
                // First page and refresh replace the items, while load-more (type 2) appends to
                // them. Clearing happens only when data is present, so a response with null data
                // keeps the old items.
                if (loadType == 0 || loadType == 3) {
                    items.clear();
                }

                AlibcProductListData data = response.data;
                hasMore = data.is_more;
                moreParams = data.more_params;
                if (dataReceivedCallback != null) {
                    dataReceivedCallback.onDataReceived(data);
                }

                updateHeadImage(data);

                if (data.items != null && data.items.size() > 0) {
                    items.addAll(data.items);
                } else {
                    showEmptyState(loadType);
                }
            } else {
                showEmptyState(loadType);
            }

            // Reached whether or not data arrived, so the refresh and load-more indicators stop
            // after every successful response.
            finishLoading();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(AlibcProductListResponse response, Exception ex) {
            // On failure the items, paging state and header are left as they were.
            hideAllProgress();
            finishLoading();
            handleLoadFailure(loadType, response);
        }
    }

    public interface DataReceivedCallback {
        void onDataReceived(AlibcProductListData data);
    }
}
