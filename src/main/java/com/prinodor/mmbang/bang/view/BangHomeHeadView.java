/*
 * Stacks the home header as one vertical block: a login tip, the bang card, a banner and ad block
 * that starts hidden, and a "推荐关注" title. refresh shows the login tip from the login state and
 * fetches home data. On success the response's bang goes to BangHeadView and its banner and ad go
 * to BangAdHeadView. A server guide reaches the listener only when the bang card's own first-run
 * guide will not show. onPause and onResume stop and start the ad auto-scroll and should follow
 * the host's lifecycle.
 */
package com.prinodor.mmbang.bang.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetBangHomeBangRequest;
import com.prinodor.mmbang.business.bang.model.GetBangHomeBangResponse;
import com.prinodor.mmbang.business.bang.model.model.BangGuide;
import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BangApi;
import unnamed.BangTracker;
import unnamed.DensityUtil2;
import unnamed.EmptyResultCallback;

//首页的主View
public class BangHomeHeadView extends LinearLayout {
    private static final String TAG = "BangHomeHeadView";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private View loginTipsView;
    private BangHeadView bangHeadView;
    private BangAdHeadView bangAdHeadView;
    private View myDynamicHeadTitleView;

    private OnShowBangGuideListener guideListener;

    public BangHomeHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setOrientation(VERTICAL);
        // AbsListView params suit adding this view as a ListView header, with full width and
        // height wrapping the stacked children.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        addItemView();
    }

    private void addItemView() {
        loginTipsView = new LoginTipsView(mContext);

        addView(loginTipsView);

        bangHeadView = new BangHeadView(mContext);
        addView(bangHeadView);

        bangAdHeadView = new BangAdHeadView(mContext);
        bangAdHeadView.setVisibility(View.GONE);
        addView(bangAdHeadView);

        myDynamicHeadTitleView = getTitleView("推荐关注",0);

        addView(myDynamicHeadTitleView);
    }

    /**
     * The sign drawable gets explicit 8x21 dp bounds because setCompoundDrawables, unlike its
     * WithIntrinsicBounds variant, draws nothing without bounds; top is a margin in dp.
     */
    private View getTitleView(String title, int top) {
        View titleView = mLayoutInflater.inflate(R.layout.mybang_title_view_layout, null);
        TextView tvTitle = ((TextView) titleView.findViewById(R.id.tv_title));
        tvTitle.setText(title);
        Drawable drawable = getResources().getDrawable(R.drawable.title_sign);
        drawable.setBounds(0, 0, DensityUtil2.dp2px(8), DensityUtil2.dp2px(21));
        tvTitle.setCompoundDrawables(drawable, null, null, null);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.topMargin= DensityUtil2.dp2px(top);
        return titleView;
    }

    /**
     * A null or empty title is ignored and the previous text stays.
     */
    public void setDynamicTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = ((TextView) myDynamicHeadTitleView.findViewById(R.id.tv_title));
            tvTitle.setText(title);
        }
    }

    public void onPause() {
        bangAdHeadView.stopAutoScroll();
    }

    public void onResume() {
        bangAdHeadView.startAutoScroll();
    }

    /**
     * The login prompt exposure is tracked each time the tip is shown, and fresh data is requested
     * on every call.
     */
    public void refresh(){
        if (MyApplication.getInstance().isLoggedIn()) {
            loginTipsView.setVisibility(View.GONE);
        } else {
            loginTipsView.setVisibility(View.VISIBLE);

            BangTracker.trackBangLoginClick();
        }
        requestBangData();
    }

    public ArrayList<BangItemVO> getMyBangs() {
        return bangHeadView.getMyBangs();
    }

    private void requestBangData() {
        GetBangHomeBangRequest request = new GetBangHomeBangRequest();
        BangApi.getBangHome(request, new EmptyResultCallback<GetBangHomeBangResponse>() {
            @Override
            public void onSuccess(GetBangHomeBangResponse response) {

                if (response.data!=null && response.data != null){
                    boolean canshow = true;
                    // When the bang card has items and its guide has not been seen,
                    // BangHeadView.refresh will show that guide, so the server guide is held back.
                    // The check runs before that refresh, whose delayed task sets the flag, so it
                    // reads the earlier value.
                    if (response.data.bang != null && response.data.bang.items != null && response.data.bang.items.size() > 0 && !AppPreferences.isBangGuided(mContext)) {
                        canshow = false;
                    }
                    bangHeadView.refresh(response.data.bang);
                    bangAdHeadView.refresh(response.data.banner,response.data.ad);
                    if (canshow && response.data.guide != null && guideListener != null) {
                        guideListener.onGuideReceived(response.data.guide);
                    }

                }else{
                    checkLogin();
                }
            }

            @Override
            public void onFailed(GetBangHomeBangResponse response, Exception ex) {
                checkLogin();
            }

            private void checkLogin(){
                if (MyApplication.getInstance().isLoggedIn()) {

                } else {
                }
            }
        });
    }

    /**
     * Passes straight through to the inner bang card created in the constructor.
     */
    public void setOnBangHeadItemClickEventListener(BangHeadView.OnBangHeadItemClickListener onBangHeadItemClickEventListener) {
        bangHeadView.setOnBangHeadItemClickEventListener(onBangHeadItemClickEventListener);
    }

    public interface OnShowBangGuideListener {
        void onGuideReceived(BangGuide guide);
    }

    public void setOnShowBangGuideListener(OnShowBangGuideListener listener) {
        this.guideListener = listener;
    }
}
