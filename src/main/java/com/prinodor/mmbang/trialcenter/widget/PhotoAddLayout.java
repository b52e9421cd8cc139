/*
 * Shows the selected photos as a grid of square tiles and keeps an add button in the slot after
 * the last photo. The add button is always child 0, and each photo tile holds a cropped image and
 * a delete button. onPhotoAdd builds a tile in a posted message and records its path in
 * mSelectedPaths. A delete click removes the tile, moves the path to mDelPaths, calls
 * BitmapWriter.delete and tells the remove listener. onMeasure sets the square cell size from the
 * width and the row count, and onLayout places each view by its slot index.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.prinodor.mmbang.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BitmapWriter;
import unnamed.DensityUtil2;
import unnamed.ImageLoader;

public class PhotoAddLayout extends ViewGroup {
    private ImageView mAddImg;
    private List<String> mSelectedPaths;//被选中的照片的路径
    /**
     * Paths removed with a delete button; only reset clears this set.
     */
    private Set<String> mDelPaths;
    private int mLineCount;//每行显示的照片数量
    private int mItemWidth;//每一项照片显示的宽度
    private int mMaxItemCount;//最多可以增加图片的个数
    private OnRemovePhotoListener mRemoveListener;
    private ImageLoader mBitmapTools;
    private int mAddImgResId;
    private int mViewMargin;

    public PhotoAddLayout(Context context) {
        super(context);
        init();
        initView();
    }

    public PhotoAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Values are read by index into the styleable array; each falls back to the defaults set
        // in init, so init must run first.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoAddLayout);
        mLineCount = a.getInt(0, mLineCount);
        mMaxItemCount = a.getInt(1, mMaxItemCount);
        mAddImgResId = a.getResourceId(3, R.drawable.ic_addimage);
        mViewMargin = a.getDimensionPixelOffset(2, mViewMargin);
        a.recycle();
        initView();
    }

    private void init() {
        mSelectedPaths = new ArrayList<String>();
        mDelPaths = new HashSet<String>();
        mBitmapTools = new ImageLoader(getContext());
        mLineCount = 5;
        mMaxItemCount = 6;
        mAddImgResId = R.drawable.ic_addimage;
        // Defaults: 5 tiles per row, 6 photos at most, and a 12dp margin used for tile insets and
        // the add button's padding.
        mViewMargin = DensityUtil2.dipToPx(getContext(), 12);
    }

    private void initView() {
        // After reset's removeAllViews the existing button has no parent, so it is re-added as
        // child 0, which onLayout relies on.
        if (mAddImg != null) {
            if (mAddImg.getParent() == null) {
                mAddImg.setVisibility(View.VISIBLE);
                addView(mAddImg);
            }
        } else {
            mAddImg = new ImageView(getContext());
            mAddImg.setImageResource(mAddImgResId);
            mAddImg.setPadding(mViewMargin / 2, mViewMargin / 2, mViewMargin / 2, mViewMargin / 2);
            addView(mAddImg);
        }
        requestLayout();
    }

    public void setOnAddPhotoClickListener(OnClickListener listener) {
        mAddImg.setOnClickListener(listener);
    }

    public void setOnRemovePhotoListener(OnRemovePhotoListener listener) {
        mRemoveListener = listener;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on such a thread;
     * the tile is built later, when the message runs.
     */
    public void onPhotoAdd(final String picPath) {

        // 通过Handler延后执行添加操作
        new Handler().post(new Runnable() {
            public void run() {
                //添加一个选中图片
                final FrameLayout layout = new FrameLayout(getContext());

                //设置内部图片
                final ImageView img = new ImageView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT;
                // The image plus its margins fills the cell width: with mItemWidth 200 and margin
                // 36, the image is 164, left 12 plus right 24 is 36, and top and bottom are 18
                // each.
                params.width = params.height = mItemWidth - mViewMargin;
                params.bottomMargin = params.topMargin = mViewMargin / 2;
                params.leftMargin = (int) ((mViewMargin / 3.0f));
                params.rightMargin = (int) (mViewMargin * 2 / 3.0f);
                img.setLayoutParams(params);
                img.setScaleType(ScaleType.CENTER_CROP);

                layout.addView(img);

                //添加可删除的按钮
                ImageView deleteImg = new ImageView(getContext());
                deleteImg.setImageResource(R.drawable.ic_delete);
                int padding = DensityUtil2.dipToPx(getContext(), 5);
                deleteImg.setPadding(padding, 0, 0, padding);
                FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
                deleteImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The child count includes the add button, so with max 6 the button hides
                        // at 7 children (6 photos) and shows again when a delete brings the count
                        // to 6.
                        removeView(layout);

                        mDelPaths.add(picPath);
                        mSelectedPaths.remove(picPath);
                        BitmapWriter.delete(picPath);
                        if (getChildCount() > mMaxItemCount) {
                            mAddImg.setVisibility(View.GONE);
                        } else {
                            mAddImg.setVisibility(View.VISIBLE);
                        }
                        if (mRemoveListener != null) {
                            mRemoveListener.onPhotoRemove(v, picPath);
                        }
                    }
                });
                layout.addView(deleteImg, deleteParams);


                // mItemWidth comes from the last onMeasure; it is 0 if no measure has run yet.
                LayoutParams params2 = new LayoutParams(mItemWidth, mItemWidth);
                addView(layout, params2);
                mSelectedPaths.add(picPath);

                if (getChildCount() > mMaxItemCount) {
                    mAddImg.setVisibility(View.GONE);
                } else {
                    mAddImg.setVisibility(View.VISIBLE);
                }

                // ic_default_small is shown as the placeholder while the image at picPath loads.
                mBitmapTools.display(img, picPath, R.drawable.ic_default_small);
            }
        });
    }

    public List<String> getSelectedPaths() {
        // Returns the field itself, so callers see later adds and removes.
        return mSelectedPaths;
    }

    public Set<String> getDelPaths() {
        return mDelPaths;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.mMaxItemCount = maxItemCount;
    }

    /**
     * Only the path list is cleared; the tiles stay in the view and mDelPaths is unchanged.
     */
    public void clearAllSelectedPhotos() {
        for (String path : mSelectedPaths) {
            BitmapWriter.delete(path);
        }
        mSelectedPaths.clear();
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Views are removed first so that initView can re-add the add button as the only child.
        removeAllViews();
        initView();
        if (mSelectedPaths != null) {
            mSelectedPaths.clear();
        }
        if (mDelPaths != null) {
            mDelPaths.clear();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1000 with no padding and 5 per row gives 200px cells.
        mItemWidth = (measureWidth - getPaddingLeft() - getPaddingRight()) / mLineCount;
        // Rows are counted over children including the button but capped at mMaxItemCount: max 6,
        // 5 per row and 8 children gives 5/5+1 = 2 rows; a lone button gives 0/5+1 = 1 row.
        int lineCount = (getChildCount() > mMaxItemCount ? mMaxItemCount - 1 : getChildCount() - 1) / mLineCount + 1;
        int maxHeight = mItemWidth * lineCount + getPaddingTop() + getPaddingBottom();
        // Children get the parent's specs here; onLayout then forces every one into an mItemWidth
        // square cell.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = null;
            // Slot i holds child i+1 and the last slot holds child 0, the add button, so the
            // photos come first and the button follows them.
            if (i == getChildCount() - 1) {
                view = mAddImg;//add Button Layout
            } else {
                view = getChildAt(i + 1);//图像展示layout,从1开始
            }

            int left = getPaddingLeft() + mItemWidth * (i % mLineCount);
            int top = getPaddingTop() + mItemWidth * (i / mLineCount);
            int right = left + mItemWidth;
            int bottom = top + mItemWidth;
            view.layout(left, top, right, bottom);
        }
    }

    public interface OnRemovePhotoListener {
        public void onPhotoRemove(View v, String path);
    }
}
