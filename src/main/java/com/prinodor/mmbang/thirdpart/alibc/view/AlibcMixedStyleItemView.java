/*
 * Renders one mixed-topic block: an optional large image on top and a horizontal product strip
 * below it, fed by a ProductListAdapter. The adapter is built once with this view's products list
 * and more object, and refresh updates both in place rather than replacing them, so the adapter
 * keeps reading current data. The constructor sets tabId before initViews runs because the adapter
 * is created there with that tab id.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcMixedSectionVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlibcEventTracker;
import unnamed.ImageLoadConfig;
import unnamed.ImageLoader2;
import unnamed.ProductListAdapter;
import unnamed.TrackingUtil;

/**
 * 专题返图模块
 */
public class AlibcMixedStyleItemView extends LinearLayout{
    private final static String TAG = "AlibcMixedStyleHeaderItemView";

    private Context mContext;
    private int tabId;

    private ImageView mMainImageView;
    // 横向推荐栏
    private RecyclerView recyclerView;
    private ProductListAdapter recyclerViewAdapter;
    /**
     * Shared with recyclerViewAdapter; cleared and refilled on each refresh.
     */
    private List<AlibcProductItemVO> products;
    /**
     * Holds the strip's "more" text and link; its fields are overwritten on each refresh so the
     * adapter's reference to this object stays current.
     */
    private AlibcMixedSectionVO.AlibcMixedSectionMoreVO more;
    private View sepratorView;

    public AlibcMixedStyleItemView(Context context, int tabId) {
        super(context);
        this.tabId = tabId;
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        View.inflate(context, R.layout.alibc_mixed_view_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.alibc_mixed_recycler_view);
        mMainImageView = (ImageView) findViewById(R.id.alibc_mixed_main_image_view);
        sepratorView = findViewById(R.id.seprator);
        initRecyclerView();
    }

    private void initRecyclerView() {
        more = new AlibcMixedSectionVO.AlibcMixedSectionMoreVO();
        products = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation turns the list into a sideways-scrolling strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        // Passes the same list and more instances this view later mutates; assigning new objects
        // to those fields would detach them from the adapter.
        recyclerViewAdapter = new ProductListAdapter(mContext, tabId, products, more);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    public void showSepratorView() {
        sepratorView.setVisibility(View.VISIBLE);
    }

    public void hideSepratorView() {
        sepratorView.setVisibility(View.GONE);
    }

    /**
     * Changes the top margin on the image's existing params object; the cast assumes the image's
     * parent is a LinearLayout.
     */
    public void setMarginTop(int marginTop){
        if(mMainImageView != null){
            LayoutParams layoutParams = (LayoutParams) mMainImageView.getLayoutParams();
            layoutParams.topMargin = marginTop;
        }
    }

    /**
     * Expects a non-null item; its main and product parts may each be null.
     */
    public void refresh(final AlibcMixedSectionVO.AlibcMixedSectionItemVO alibcMixedSectionItemVO) {
        // Cleared first so a refresh without product items leaves the strip empty rather than
        // showing the previous items.
        products.clear();

        // The main image appears only when it has a non-empty target URL; without one the image is
        // hidden and neither exposure nor the topic show is tracked.
        if (alibcMixedSectionItemVO.main != null && !TextUtils.isEmpty(alibcMixedSectionItemVO.main.target_url)) {
            mMainImageView.setVisibility(View.VISIBLE);
            ImageLoader2.loadWithConfigAndPlaceholder(mContext, alibcMixedSectionItemVO.main.pic, mMainImageView,
                    R.drawable.ic_default_large, ImageLoadConfig.createThumbnailConfig());

            if (!TextUtils.isEmpty(alibcMixedSectionItemVO.main.target_url)) {
                mMainImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlCtrlUtil.startActivity(mContext, alibcMixedSectionItemVO.main.target_url);
                        TrackingUtil.trackClick(alibcMixedSectionItemVO.main.tracking);
                        AlibcEventTracker.trackSpecialTopicClick(AlibcMixedStyleItemView.this.tabId,
                                "mixed_pic",
                                more.target_url, null);
                    }
                });
            }

            // Each refresh that shows the image records an exposure from the item's tracking data
            // and a topic show tagged "mixed_pic".
            TrackingUtil.trackExposure(alibcMixedSectionItemVO.main.tracking);
            AlibcEventTracker.trackSpecialTopicShow(this.tabId, "mixed_pic", more.target_url, null);
        }else{
            mMainImageView.setVisibility(View.GONE);
        }

        // Copies the more text and link into the shared object, or sets both to empty strings when
        // the product section or its more part is missing.
        if(alibcMixedSectionItemVO.product != null && alibcMixedSectionItemVO.product.more != null) {
            more.text = alibcMixedSectionItemVO.product.more.text;
            more.target_url = alibcMixedSectionItemVO.product.more.target_url;
        }else{
            more.text = "";
            more.target_url = "";
        }

        if(alibcMixedSectionItemVO.product != null
                && alibcMixedSectionItemVO.product.items != null){
            products.addAll(alibcMixedSectionItemVO.product.items);
        }

        // One notify after both updates lets the adapter redraw with the new items and the new
        // more values together.
        recyclerViewAdapter.notifyDataSetChanged();
    }


}
