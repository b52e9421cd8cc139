/*
 * Builds a fixed three-part navigation bar on top of BaseNavigationActivity and exposes its views
 * through one BarViews holder. In onCreate, after the parent's initNavigation, initViews builds
 * the left, right and center views in code and hands each to the parent's slot setter through
 * super. It overrides those same setters to throw, so subclasses change the bar only through
 * navViews. Title calls write into navViews.titleText and can shorten long titles first.
 */
package com.prinodor.mmbang.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;
import unnamed.StringUtil;

public class NavagationActivity extends BaseNavigationActivity {
    /**
     * Null until onCreate reaches initViews; setTitleTruncated checks for that, but
     * getNaviTitleText and applyDefaultStyle do not.
     */
    protected BarViews navViews;

    /**
     * 当使用{@link NavagationActivity}或{@link BaseNavigationActivity}
     * 作为基类的话，不要用以下方法操作，直接操作{@link #navViews}
     */

    @Override
    protected void setLeftView(View view) {
        // The left slot is already filled by initLeftView, which goes through super, so calling
        // this from a subclass always throws.
        throw new RuntimeException("You must extends directly from BaseNavigationActivity .Then you can call this method");
    }

    @Override
    protected void setRightView(View view) {
        throw new RuntimeException("You must extends directly from BaseNavigationActivity .Then you can call this method");
    }

    @Override
    protected void setCenterView(View view) {
        throw new RuntimeException("You must extends directly from BaseNavigationActivity .Then you can call this method");
    }


    /**
     * 初始化View头部导航栏
     */
    private void initViews() {
        navViews = new BarViews();
        initLeftView();
        initRightView();
        initCenterView();

    }


    /**
     * 初始化左侧的View：
     * <LinearLayout>
     * <ImageView>
     * <TextView>
     * </LinearLayout>
     */
    private void initLeftView() {
        navViews.leftIcon = new ImageView(this);
        navViews.leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        navViews.leftText = new TextView(this);
        navViews.leftText.setTextSize(16);
        navViews.leftText.setGravity(Gravity.CENTER);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The icon is getNavIconSize() dp wide and as tall as the bar; the text beside it takes
        // only the width it needs.
        LinearLayout.LayoutParams lpImageView = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(this, getNavIconSize()), ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(navViews.leftIcon, lpImageView);
        LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(navViews.leftText, lpTextView);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The call must go to super, because this class's own setLeftView throws.
        super.setLeftView(linearLayout);
        navViews.leftContainer = linearLayout;
    }


    /**
     * 初始化右侧的View：
     * <RelativeLayout>
     * <LinearLayout>
     * <ImageView>
     * <TextView>
     * </LinearLayout>
     * <TextView>
     * </RelativeLayout>
     */
    private void initRightView() {

        RelativeLayout relativeLayout = new RelativeLayout(this);

        navViews.rightIcon = new ImageView(this);
        navViews.rightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        navViews.rightText = new TextView(this);
        navViews.rightText.setTextSize(16);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Unlike the left icon, the right icon is a square of getNavIconSize() dp on both sides
        // instead of filling the bar height.
        LinearLayout.LayoutParams lpImageView = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(this, getNavIconSize()), DensityUtil2.dpToPx(this, getNavIconSize()));
        linearLayout.addView(navViews.rightIcon, lpImageView);
        LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(navViews.rightText, lpTextView);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setId(12313);

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the icon-and-text row is centered vertically in the right
        // container.
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        relativeLayout.addView(linearLayout, rllp);

        TextView txtView = new TextView(this);
        txtView.setGravity(Gravity.CENTER);
        // The badge is a 20×20 dp text view with no alignment rule, so it sits at the container's
        // top-left, offset 12 dp right and 5 dp down, over the icon row. It starts hidden; callers
        // show it through navViews.rightBadge.
        RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(DensityUtil2.dpToPx(this, 20), DensityUtil2.dpToPx(this, 20));
        rllp1.leftMargin = DensityUtil2.dpToPx(this, 12);
        rllp1.topMargin = DensityUtil2.dpToPx(this, 5);
        relativeLayout.addView(txtView, rllp1);
        txtView.setVisibility(View.GONE);


        navViews.rightBadge = txtView;

        super.setRightView(relativeLayout);
        navViews.rightContainer = relativeLayout;
    }


    /**
     * 初始化中间的View：
     * <LinearLayout>
     * <TextView>
     * <ImageView>
     * <RadioGroup>
     * </LinearLayout>
     */
    private void initCenterView() {

        navViews.titleText = new TextView(this);
        navViews.titleIcon = new ImageView(this);
        navViews.radioGroup = new RadioGroup(this);
        navViews.radioGroup.setOrientation(RadioGroup.HORIZONTAL);

        // The title is kept to one line and cut with an ellipsis at the end, so a long title
        // cannot push the icon and radio group out of the row.
        navViews.titleText.setTextSize(18);
        navViews.titleText.setSingleLine();
        navViews.titleText.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The three children share one wrap-content LayoutParams, so they sit side by side in the
        // order they are added.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(navViews.titleText, lp);
        linearLayout.addView(navViews.titleIcon, lp);
        linearLayout.addView(navViews.radioGroup, lp);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        super.setCenterView(linearLayout);
        navViews.centerContainer = linearLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigation();
        // initNavigation must run first so the parent's slots exist before initViews fills
        // them; until then navViews is null.
        initViews();
    }
    @Override
    public void showTitle(String title) {
        // Titles shown this way are never shortened.
        setTitleTruncated(title, false);
    }

    protected void applyDefaultStyle() {
        titleContainer.setBackgroundColor(Color.WHITE);
        navViews.leftIcon.setImageResource( R.drawable.ic_cost_back);
        dividerView.setBackgroundColor(getResources().getColor(R.color.c_di_main_5));
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void setTitleTruncated(String title, boolean subString) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            if (subString) {
                // With subString true, a title whose getGbkLength is 17 or more is cut by
                // truncateByBytes to 16 and gets "..." added; a length of exactly 16 is kept as
                // is.
                int lengthString = StringUtil.getGbkLength(title);
                if (lengthString > 16) {
                    title = StringUtil.truncateByBytes(title, 16) + "...";
                }
            }
            // This makes calls that come before initViews a no-op.
            if (navViews != null && navViews.titleText != null) {
                navViews.titleText.setText(title);
            }
        }
    }

    @Override
    public String getNaviTitleText() {
        // There is no null check here, so a call before onCreate has built navViews throws.
        return navViews.titleText.getText().toString();
    }

    /**
     * A holder of references to the views built in initViews; every field stays null until that
     * method runs.
     */
    public static class BarViews {
        public TextView leftText;//左侧文字控件
        public ImageView leftIcon;//左侧图标控件
        public TextView titleText;//中间标题控件
        public ImageView titleIcon;//中间图标控件
        public RadioGroup radioGroup;//中间标题控件
        public TextView rightText;//右侧文字控件
        public ImageView rightIcon;//右侧图标控件
        public TextView rightBadge;//右侧角标控件
        public ViewGroup leftContainer;//左侧容器
        public ViewGroup rightContainer;//右侧容器
        public ViewGroup centerContainer;//中间容器

        /**
         * Only the center container is colored; the left and right areas keep their own
         * background.
         */
        public void setBackgroundColor(int color) {
            centerContainer.setBackgroundColor(color);
        }


        /**
         * Only taps on the center container reach this listener.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            centerContainer.setOnClickListener(onClickListener);
        }

    }

}
