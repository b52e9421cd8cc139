/*
 * Shows a guide overlay by attaching this layout to a given root, or to the activity's decor view,
 * and then rebuilding its children from fields set through the setters. In UI_NORMAL mode only the
 * guide image is placed, at margin_left and margin_top. In UI_FOLLOW mode a bitmap snapshot of
 * targetView is placed at those margins, and the guide image is offset below it. The setters must
 * run before show, because children are only built there.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.DensityUtil2;

/**
 * 新手引导页
 */
public class NewbieGuideView extends RelativeLayout {

    private int margin_left;
    private int margin_top;
    private int image_resId;
    private int background_color;
    public static final int UI_NORMAL = 0;//正常的UI Normal类型匹配：配置margin_left,margin_top
    public static final int UI_FOLLOW = 1;//新手图标是放置在某个origin_view之下做引导 Follow类型匹配：配置targerView与image_resId

    private int type = UI_NORMAL;

    public NewbieGuideView(Context context) {
        super(context);
    }

    public NewbieGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewbieGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show(ViewGroup rootView) {
        if (rootView != null) {
            // Removing first lets a repeated show on the same root re-add the view instead of
            // failing because it already has a parent.
            rootView.removeView(this);
            rootView.addView(this);
        } else {
            // With no root given, the context must be an Activity, or this cast throws.
            Activity act = (Activity) getContext();
            ((ViewGroup) act.getWindow().getDecorView()).removeView(this);
            ((ViewGroup) act.getWindow().getDecorView()).addView(this);
        }
        setVisibility(View.VISIBLE);
        createViews();
    }

    private void createViews() {
        // Each show rebuilds the children from scratch, so a repeat call never stacks duplicate
        // images.
        removeAllViews();
        setBackgroundColor(background_color);
        // The snapshot is added before the guide image, so the guide image is drawn above it.
        if (type == UI_FOLLOW) {
            addTargetImage();
        }
        addGuideImage();
    }

    private void addTargetImage() {
        if (targetView != null) {
            // Renders the target into its drawing cache so the overlay can show a frozen copy of
            // it in place.
            targetView.setDrawingCacheEnabled(true);
            targetView.buildDrawingCache();
            if (targetView.getDrawingCache() != null) {
                // The cache is copied before caching is turned off on the next line, since
                // disabling it releases the cached bitmap.
                Bitmap targetViewBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
                targetView.setDrawingCacheEnabled(false);
                // Kept for addGuideImage. If no snapshot could be made, it keeps its earlier
                // value, which is 0 at first.
                targetHeight = targetViewBitmap.getHeight();
                ImageView targetImageView = new ImageView(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                targetImageView.setLayoutParams(params);
                targetImageView.setImageBitmap(targetViewBitmap);
                // Margins are set on the params object already attached to the view, so they still
                // apply.
                params.setMargins(margin_left, margin_top, 0, 0);
                addView(targetImageView);
            }
        }
    }

    private void addGuideImage() {
        ImageView newbie_imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        newbie_imageView.setLayoutParams(params);
        // A resource id of 0 means no image is set, leaving an empty ImageView.
        if (image_resId != 0) {
            newbie_imageView.setImageResource(image_resId);
        }
        int guide_margin_top = margin_top;
        int guide_margin_left = margin_left;
        if (type == UI_FOLLOW) {
            // Worked example: with margin_top 100, a target height of 60 and dp2px(5) = 10 at
            // density 2, the top margin is 100 + 60 - 10 = 150. With margin_left 40 and dp2px(12)
            // = 24, the left margin is 64.
            guide_margin_top += targetHeight - DensityUtil2.dp2px(5);//当设置了FollowView的时候，设置margin_top属性的时候就是以targetView的margin为起始点的。
            guide_margin_left += DensityUtil2.dp2px(12);//12是相对于入口的图标的中心。5是图标箭头与正式按钮底部的高度。
        }
        params.setMargins(guide_margin_left, guide_margin_top, 0, 0);
        addView(newbie_imageView);
    }

    /**
     * Only read when the type is UI_FOLLOW. If it is null there, only the guide image is shown.
     */
    private View targetView;
    private int targetHeight;

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setImage_resId(int image_resId) {
        this.image_resId = image_resId;
    }

    public void setMargin_left(int margin_left) {
        this.margin_left = margin_left;
    }

    public void setMargin_top(int margin_top) {
        this.margin_top = margin_top;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public void setUIType(int type) {
        this.type = type;
    }
}
