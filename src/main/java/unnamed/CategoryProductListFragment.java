/*
 * Lists the products of one category, whose id comes from the "cat_id" fragment argument, and lets
 * the user re-sort them with four order buttons. A button click updates sortKey and sortOrder,
 * recolors the buttons and reloads from the first page. Refresh and load-more send the same
 * category and sort fields, and load-more adds the paging parameters kept by the base class. Item
 * display and clicks are reported to the event tracker together with the category id.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcCatProductListRequest;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;

import java.util.Map;

public class CategoryProductListFragment extends AlibcProductListFragment implements View.OnClickListener {
    private int catId;
    /**
     * An empty key with order 1 is the default sort. Clicks set 1 for default and ascending price,
     * and -1 for volume, hot and descending price.
     */
    private String sortKey = "";
    private int sortOrder = 1;

    private TextView defaultOrderView;
    private TextView volumeOrderView;
    private TextView hotOrderView;
    private RelativeLayout priceOrderLayout;
    private TextView priceOrderText;
    private ImageView priceAscIcon;
    private ImageView priceDescIcon;

    /**
     * Stores the id under "cat_id", where onCreate reads it back.
     */
    public static CategoryProductListFragment newInstance(int goodsTypeId) {
        CategoryProductListFragment fragment = new CategoryProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", goodsTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is absent, Bundle.getInt returns 0.
        catId = getArguments().getInt("cat_id");
    }

    @Override
    protected boolean shouldUseAdapterFlag() {
        // Returns false, so the base adapter is built with its flag off for this list.
        return false;
    }

    @Override
    protected void initSubViews() {
        // Makes the sort bar visible and binds its views; this fragment handles all four sort
        // clicks.
        getContentView().findViewById(R.id.ll_order_container).setVisibility(View.VISIBLE);
        priceAscIcon = (ImageView) getContentView().findViewById(R.id.iv_order_price_asc);
        priceDescIcon = (ImageView) getContentView().findViewById(R.id.iv_order_price_desc);

        defaultOrderView = (TextView) getContentView().findViewById(R.id.tv_order_default);
        defaultOrderView.setOnClickListener(this);
        volumeOrderView = (TextView) getContentView().findViewById(R.id.tv_order_volume);
        volumeOrderView.setOnClickListener(this);
        hotOrderView = (TextView) getContentView().findViewById(R.id.tv_order_hot);
        hotOrderView.setOnClickListener(this);
        priceOrderText = (TextView) getContentView().findViewById(R.id.tv_order_price);
        priceOrderLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_order_price);
        priceOrderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_default:
                // Clicking the default, volume or hot button when it is already selected does
                // nothing, so no duplicate request is sent.
                if (!"".equals(sortKey)) {
                    sortKey = "";
                    sortOrder = 1;

                    resetOrderViews();
                    defaultOrderView.setTextColor(Color.parseColor("#FF7E6D"));
                    loadFirstPage();

                    // 阿里百川购物埋点
                    AlibcEventTracker.trackCategoryOrder(sortKey, "");
                }
                break;

            case R.id.tv_order_volume:
                if (!"volume".equals(sortKey)) {
                    sortKey = "volume";
                    sortOrder = -1;

                    resetOrderViews();
                    volumeOrderView.setTextColor(Color.parseColor("#FF7E6D"));
                    loadFirstPage();

                    // 阿里百川购物埋点
                    AlibcEventTracker.trackCategoryOrder(sortKey, "");
                }
                break;

            case R.id.tv_order_hot:
                if (!"hot".equals(sortKey)) {
                    sortKey = "hot";
                    sortOrder = -1;

                    resetOrderViews();
                    hotOrderView.setTextColor(Color.parseColor("#FF7E6D"));
                    loadFirstPage();

                    // 阿里百川购物埋点
                    AlibcEventTracker.trackCategoryOrder(sortKey, "");
                }
                break;

            case R.id.rl_order_price:
                // Price is the only toggle. The first click selects ascending, and later clicks
                // flip the order, asc then desc then asc.
                if (!"price".equals(sortKey)) {
                    sortKey = "price";
                    sortOrder = 1;

                    resetOrderViews();
                    priceOrderText.setTextColor(Color.parseColor("#FF7E6D"));
                    priceAscIcon.setImageResource(R.drawable.ic_common_order_asc_selected);
                    priceDescIcon.setImageResource(R.drawable.ic_common_order_desc);

                    // 阿里百川购物埋点
                    AlibcEventTracker.trackCategoryOrder(sortKey, "asc");
                } else {
                    if (sortOrder == 1) {
                        sortOrder = -1;
                        priceAscIcon.setImageResource(R.drawable.ic_common_order_asc);
                        priceDescIcon.setImageResource(R.drawable.ic_common_order_desc_selected);

                        // 阿里百川购物埋点
                        AlibcEventTracker.trackCategoryOrder(sortKey, "desc");
                    } else {
                        sortOrder = 1;
                        priceAscIcon.setImageResource(R.drawable.ic_common_order_asc_selected);
                        priceDescIcon.setImageResource(R.drawable.ic_common_order_desc);

                        // 阿里百川购物埋点
                        AlibcEventTracker.trackCategoryOrder(sortKey, "asc");
                    }
                }

                // Runs in both branches, so every price click reloads, even a repeat one.
                loadFirstPage();
                break;
        }
    }

    /**
     * Returns all four labels to the neutral color and both price arrows to unselected before the
     * chosen button is highlighted.
     */
    private void resetOrderViews() {
        defaultOrderView.setTextColor(Color.parseColor("#333333"));
        volumeOrderView.setTextColor(Color.parseColor("#333333"));
        hotOrderView.setTextColor(Color.parseColor("#333333"));
        priceOrderText.setTextColor(Color.parseColor("#333333"));

        priceAscIcon.setImageResource(R.drawable.ic_common_order_asc);
        priceDescIcon.setImageResource(R.drawable.ic_common_order_desc);
    }

    @Override
    protected void loadFirstPage() {
        AlibcCatProductListRequest request = new AlibcCatProductListRequest();
        request.cat_id = catId;
        request.order = sortOrder;
        request.sort = sortKey;
        // Type 0 clears the items on success and shows the progress view and the empty or retry
        // views.
        AlibcApi.loadCatProductList(request, new ProductListCallback(0));
    }

    @Override
    protected void refreshData() {
        AlibcCatProductListRequest request = new AlibcCatProductListRequest();
        request.cat_id = catId;
        request.order = sortOrder;
        request.sort = sortKey;
        // Type 3 replaces the items like a first page, but without the progress view, and a
        // failure shows a toast instead of a retry view.
        AlibcApi.loadCatProductList(request, new ProductListCallback(3));
    }

    @Override
    protected void loadMoreData(Map<String, String> moreParams) {
        AlibcCatProductListRequest request = new AlibcCatProductListRequest();
        request.cat_id = catId;
        request.order = sortOrder;
        request.sort = sortKey;
        // Sends the paging parameters from the last response with the current sort. After a sort
        // change, the type-0 reload overwrites these parameters before the next page is requested.
        request.more_params = moreParams;
        AlibcApi.loadCatProductList(request, new ProductListCallback(2));
    }

    @Override
    protected void onRetry() {
        // Retrying from the empty or error view restarts the list with the current sort.
        loadFirstPage();
    }

    @Override
    protected void onItemShow(int position, AlibcProductItemVO item) {
        // 阿里百川购物埋点
        AlibcEventTracker.trackCategoryResultShow(position, catId, item.target_url, item.__log_extra__);
    }

    @Override
    protected void onItemClick(int position, AlibcProductItemVO item) {
        // 阿里百川购物埋点
        AlibcEventTracker.trackCategoryResultClick(position, catId, item.target_url, item.__log_extra__);
    }
}
