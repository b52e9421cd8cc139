/*
 * Lays out a list of image URLs as a grid of square, center-cropped thumbnails, three per row with
 * a 10dp gap. initViews creates or refreshes one ImageView per path and loads each image through
 * ImageLoader. onMeasure derives the cell width from the available width and the height from the
 * row count, and onLayout places each child in its cell. Clicks report the child's index to
 * OnGridItemClickListener.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinodor.mmbang.R;

import java.util.List;

import unnamed.DensityUtil2;
import unnamed.ImageLoader;

/**
 * 自定义的网格图片展示类 默认3列
 */
public class ImgGridView extends ViewGroup {
    private OnGridItemClickListener mListener;
    private int mItemWidth;
    private int mViewMargin;
    private int mLineCount;
    private int mSize;
    private ImageLoader mImageLoader;

    public ImgGridView(Context context) {
        super(context);
        init();
    }

    public ImgGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mImageLoader = new ImageLoader(getContext());
        mLineCount = 3;
        mViewMargin = DensityUtil2.dip2px(getContext(), 10);
    }

    public void initViews(final List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }

        // Views are rebuilt only when the count changes; with the same count, the existing views
        // just load the new paths and keep their old click handlers.
        if (mSize != paths.size()) {
            mSize = paths.size();
            removeAllViews();
            for (int i = 0; i < paths.size(); i++) {
                ImageView img = new ImageView(getContext());
                LayoutParams params = new LayoutParams(-1, -1);
                // Uses the cell width from the last measure pass; onLayout sets the real bounds
                // anyway.
                params.width = params.height = mItemWidth - mViewMargin;
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(img);
                mImageLoader.display(img, paths.get(i), R.drawable.ic_default_small);

                // The listener is attached only while views are built, so setOnItemClickListener
                // must come before the initViews call that creates them.
                if (mListener != null) {
                    final int pos = i;
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(v, pos);
                        }
                    });
                }
            }
        } else {
            for (int i = 0; i < paths.size(); i++) {
                mImageLoader.display((ImageView) getChildAt(i), paths.get(i), R.drawable.ic_default_small);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = (width - getPaddingLeft() - getPaddingRight()) / mLineCount;

        int height = getPaddingTop() + getPaddingBottom();
        if (getChildCount() != 0) {
            // The row count is a ceiling division of the child count. Example: 7 children in 3
            // columns give 6/3 + 1 = 3 rows, so a width of 330 with no padding adds 3 × 110 to the
            // height.
            height += (((getChildCount() - 1) / mLineCount) + 1) * mItemWidth;
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each view is its cell shrunk by half the margin on every side. Example: i = 4, cell
            // 110 and margin 30 give column 1 and row 1, with bounds from 125 to 205 both
            // horizontally and vertically.
            int left = mViewMargin / 2 + getPaddingLeft() + mItemWidth * (i % mLineCount);
            int top = mViewMargin / 2 + getPaddingTop() + mItemWidth * (i / mLineCount);
            int right = left + mItemWidth - mViewMargin;
            int bottom = top + mItemWidth - mViewMargin;
            view.layout(left, top, right, bottom);
        }
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        mListener = listener;
    }

    public interface OnGridItemClickListener {
        public void onItemClick(View view, int pos);
    }
}
