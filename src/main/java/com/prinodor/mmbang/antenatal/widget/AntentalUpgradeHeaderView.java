/*
 * Shows the header for the paid report service: a price line, plus one of two containers chosen
 * from the purchase state. refresh must receive a ReportMainVO whose buyInfo is set. It rebuilds
 * the price text, then switches the title, button text and container visibility according to
 * buyStatus and canTrial. Taps on the buy button are forwarded to the PayClickListener given
 * through setOnPayClickListener.
 */
package com.prinodor.mmbang.antenatal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.vo.ReportMainVO;

import unnamed.DensityUtil2;

public class AntentalUpgradeHeaderView extends FrameLayout {
    private Context context;
    private TextView mTitleTextView;
    private TextView mPriceTextView;
    private TextView mExpiredDateTextView;
    private TextView mBuyBtn;
    private ReportMainVO mReportMainVO;
    private RelativeLayout mHasPaiedContainer;
    private RelativeLayout mNotPaiedContainer;
    private PayClickListener onPayClickListener;

    public AntentalUpgradeHeaderView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public interface PayClickListener {
        void onClick();
    }

    public void setOnPayClickListener(PayClickListener onPayClickListener) {

        this.onPayClickListener = onPayClickListener;
    }

    private void initView() {


        // The view sets LinearLayout params on itself, with full width and a height that wraps the
        // inflated content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        View.inflate(context, R.layout.antental__upgrade_header_layout, this);
        mHasPaiedContainer = (RelativeLayout) findViewById(R.id.has_paied_container);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mPriceTextView = (TextView) findViewById(R.id.price);
        mExpiredDateTextView = (TextView) findViewById(R.id.expired_date);
        mBuyBtn = (TextView) findViewById(R.id.btn_buy);
        mBuyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onPayClickListener != null) {
                    onPayClickListener.onClick();
                }
            }
        });
        mNotPaiedContainer = (RelativeLayout) findViewById(R.id.not_paied_container);

    }

    public void refresh(ReportMainVO reportMainVO) {
        mReportMainVO = reportMainVO;
        // Clearing first keeps repeated refresh calls from appending a second copy of the price
        // spans.
        mPriceTextView.setText("");
        // The price line is three spans appended in order. The current price is white and bold at
        // size 22, the unit text is at size 15, and the original price is at size 15 with a
        // strikethrough. All sizes pass through DensityUtil2.toPixels.
        String aString = "¥" + mReportMainVO.buyInfo.price;
        SpannableString priceString = new SpannableString(aString);
        priceString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new AbsoluteSizeSpan(DensityUtil2.toPixels(context, 22)), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceTextView.append(priceString);

        aString = " / 年   ";
        priceString = new SpannableString(aString);
        priceString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new AbsoluteSizeSpan(DensityUtil2.toPixels(context, 15)), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceTextView.append(priceString);

        aString = "¥" + mReportMainVO.buyInfo.originPrice;
        priceString = new SpannableString(aString);
        priceString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new AbsoluteSizeSpan(DensityUtil2.toPixels(context, 15)), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new StrikethroughSpan(), 0, aString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceTextView.append(priceString);

        // Only buyStatus values 1 and 2 are tested explicitly, and any other value falls through
        // to the final branch.
        if (reportMainVO.buyInfo.buyStatus == 1) {//已购买
            mTitleTextView.setText("您已获得VIP包年解读服务");
            // Only the branches that show has_paied_container set mExpiredDateTextView, and only
            // those that show not_paied_container set the buy button text. A text the current
            // branch does not touch keeps its earlier value.
            mExpiredDateTextView.setText("有效期至：" + reportMainVO.buyInfo.expireDate);
            mNotPaiedContainer.setVisibility(View.GONE);
            mHasPaiedContainer.setVisibility(View.VISIBLE);
        } else if (reportMainVO.buyInfo.buyStatus == 2) {//购买过过期了
            mTitleTextView.setText("您的一年解读服务已到期");
            mBuyBtn.setText("再次购买");
            mNotPaiedContainer.setVisibility(View.VISIBLE);
            mHasPaiedContainer.setVisibility(View.GONE);
        } else {//未购买
            // The trial case reuses has_paied_container, with mExpiredDateTextView holding a
            // tagline instead of an expiry date.
            if (mReportMainVO.buyInfo.canTrial) {//满足试用条件
                mTitleTextView.setText("服务升级 赠送一次免费解读");
                mExpiredDateTextView.setText("轻松看懂产检报告");
                mNotPaiedContainer.setVisibility(View.GONE);
                mHasPaiedContainer.setVisibility(View.VISIBLE);
            } else {//不能试用
                mTitleTextView.setText("立即升级 获得VIP包年解读服务");
                mBuyBtn.setText("立即购买");
                mNotPaiedContainer.setVisibility(View.VISIBLE);
                mHasPaiedContainer.setVisibility(View.GONE);
            }
        }
    }

}
