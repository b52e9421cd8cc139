/*
 * Shows a promotion section as a one-column grid of items from AlibcPromotionSectionVO, driven by
 * PromotionSectionAdapter. initView inflates a child root into this view and hands the adapter the
 * promotionSectionItems list, which refresh later clears, refills and notifies. refresh hides the
 * child root when there are no items and picks the grid's top padding from whether the main header
 * above is shown.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcPromotionSectionVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil2;
import unnamed.PromotionSectionAdapter;

public class AlibcPromotionStyleHeaderView extends LinearLayout {
    private final static String TAG = "AlibcPromotionStyleHeaderView";

    private Context mContext;
    private int tabId;

    private View rootView;
    private RecyclerView recyclerView;
    private PromotionSectionAdapter alibcPromotionRecyclerViewAdapter;
    /**
     * Shared with the adapter, which is created with this same instance.
     */
    private List<AlibcPromotionSectionVO.AlibcPromotionSectionItemVO> promotionSectionItems = new ArrayList<>();

    private AlibcPromotionSectionVO promotionSectionVO;

    public AlibcPromotionStyleHeaderView(Context context, int tabId) {
        super(context);
        this.tabId = tabId;
        initView(context);
    }

    /**
     * A null section, null item list or empty list hides the inflated root, while this outer
     * layout itself stays visible.
     */
    public void refresh(AlibcPromotionSectionVO promotionSectionVO, boolean isMainHeaderShow) {
        this.promotionSectionVO = promotionSectionVO;

        if (this.promotionSectionVO != null
                && this.promotionSectionVO.items != null
                && this.promotionSectionVO.items.size() > 0) {
            rootView.setVisibility(View.VISIBLE);

            promotionSectionItems.clear();
            promotionSectionItems.addAll(promotionSectionVO.items);

            alibcPromotionRecyclerViewAdapter.notifyDataSetChanged();

            // With the main header visible the grid gets no top padding; without it the grid is
            // pushed down by 20 dp, and left, right and bottom padding stay unchanged.
            if(isMainHeaderShow) {
                recyclerView.setPadding(
                        recyclerView.getPaddingLeft(), 0,
                        recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            }else{
                recyclerView.setPadding(
                        recyclerView.getPaddingLeft(), DensityUtil2.dp(20),
                        recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            }
        } else {

            rootView.setVisibility(View.GONE);
        }
    }

    private void initView(Context context) {
        mContext = context;

        setOrientation(VERTICAL);
        // List-style layout params let this view be added directly to an AbsListView, full width
        // and wrapping its height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // Inflated with no parent, so the layout root's own layout attributes are not applied; it
        // is then added with this LinearLayout's default params.
        rootView = View.inflate(context, R.layout.alibc_promotion_header_view_layout, null);
        addView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.alibc_promotionstyle_product_recycler_view);

        initRecyclerView(recyclerView);
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        //初始化列表布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        // A span count of one lays the grid out as a single vertical column.
        recyclerView.setLayoutManager(gridLayoutManager);
        // Built with tabId, so the constructor must set tabId before calling initView.
        alibcPromotionRecyclerViewAdapter = new PromotionSectionAdapter(mContext, tabId, promotionSectionItems);
        recyclerView.setAdapter(alibcPromotionRecyclerViewAdapter);
    }
}
