/*
 * A grid of square-by-default image cells that can be fed remote URLs or local bitmaps, each added
 * as a child ImageView. setParams supplies cell size, margin and the click listener; a zero cell
 * size falls back to three columns across the measured width. onMeasure sizes the wall to the rows
 * needed for the current child count, and onLayout places children row by row, tagging each with
 * its index under R.id.tag_first. The bitmap overload also lays children out at once and posts a
 * new height to its LinearLayout parent.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;

import java.util.ArrayList;

import unnamed.FileTypeUtils;
import unnamed.ImageLoader;
import com.bumptech.glide.Glide;
import unnamed.LogUtil;
import unnamed.ViewStateUtil;

public class ImageWallView extends ViewGroup {

    private Context mContext;
    /**
     * Cell width and height in pixels; when either is zero, the first measure or layout pass
     * overwrites both with the derived square size.
     */
    private int cellW;
    private int cellH;
    private int cellMargin = 1;
    /**
     * Measured size cached from the last measure or layout pass; the bitmap overload of addImage
     * reads this value rather than measuring.
     */
    private int width;
    private int height;
    /**
     * The two URL lists are filled only by the URL overloads, and imgPathList only by the bitmap
     * overload.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();
    private ArrayList<String> imgBigUrlList = new ArrayList<String>();
    private ArrayList<String> imgPathList = new ArrayList<String>();
    private ImageLoader mBitmapTools;
    private OnClickListener mListener;

    public ImageWallView(Context context) {
        super(context);
        mContext = context;
        mBitmapTools = new ImageLoader(context);
    }

    public ImageWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBitmapTools = new ImageLoader(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        LogUtil.logInfo("ImageWallView onLayout",
                String.format("w=%d, h=%d", width, height));
        int size = getChildCount();
        int w = cellW;
        int h = cellH;
        if ((cellW == 0) || (cellH == 0)) {
            w = (width - cellMargin * 2) / 3;
            cellH = w;
            cellW = w;
            h = w;
        }
        // A zero cell size here, e.g. a width under 2*cellMargin+3 before setParams, leaves the
        // children to the next layout pass.
        if (w == 0) {
            return;
        }
        int coloum = (width - cellMargin * 2) / w;
        int left = 0;
        int top = 0;
        for (int i = 0; i < size; i++) {
            // The first column starts at x=0 with no leading margin, while each row gets a top
            // margin, so the row spacing matches the height computed in onMeasure.
            left = (i % coloum) * w + (i % coloum + 0) * cellMargin;
            top = (i / coloum) * h + (i / coloum + 1) * cellMargin;
            ImageView child = (ImageView) getChildAt(i);
            // The keyed tag gives the shared click listener the cell position without overwriting
            // the plain tag set in addImage.
            child.setTag(R.id.tag_first, i);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are never measured here; they get their size directly from child.layout in
        // onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        LogUtil.logInfo("ImageWallView onMeasure",
                String.format("w=%d, h=%d", width, height));
        int size = getChildCount();
        int w = cellW;
        int h = cellH;
        if ((cellW == 0) || (cellH == 0)) {
            w = (width - cellMargin * 2) / 3;
            cellH = w;
            cellW = w;
            h = w;
        }
        // Example: width 302 and margin 1 with no setParams gives w=100 and three columns, so five
        // children give two rows and a height of 2*100+3*1=203.
        int coloum = (w == 0) ? 0 : (width - cellMargin * 2) / w;
        int newHeight = 0;
        if (coloum != 0) {
            int row = size / coloum + (size % coloum == 0 ? 0 : 1);
            newHeight = row * h + cellMargin * (row + 1);
        }
        setMeasuredDimension(width, newHeight);
    }

    public void addImage(String imgUrl, String imgBigUrl) {
        imgUrlList.add(imgUrl);
        imgBigUrlList.add(imgBigUrl);
        ImageView sub = new ImageView(mContext);
        // These params only record the cell size at call time, possibly zero; onLayout sizes
        // children from cellW/cellH instead.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(cellW, cellH);
        sub.setLayoutParams(lp);
        sub.setImageResource(R.drawable.ic_default_small);
        sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // GIFs go through Glide with the big URL so they animate; other images load the
        // small URL.
        if (ViewStateUtil.endsWithIgnoreCase(imgBigUrl, ".gif")) {
            Glide.with(mContext).load(imgBigUrl).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default_large).fitCenter().into(sub);
        } else {
            sub.setTag(imgUrl);
            mBitmapTools.display(sub, imgUrl, R.drawable.ic_default_normal);
        }
        // The listener is captured when the image is added, so setParams must come first or the
        // cell stays unclickable.
        sub.setOnClickListener(mListener);
        addView(sub);
    }

    /**
     * Same as the URL overload but lets FileTypeUtils choose how to load the big URL for the given
     * user id.
     */
    public void addImage(String imgUrl, String imgBigUrl, long userId) {
        imgUrlList.add(imgUrl);
        imgBigUrlList.add(imgBigUrl);
        ImageView sub = new ImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(cellW, cellH);
        sub.setLayoutParams(lp);
        sub.setImageResource(R.drawable.ic_default_small);
        sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FileTypeUtils.loadImage(mContext, userId, imgBigUrl, sub);
        sub.setOnClickListener(mListener);
        addView(sub);
    }

    public void addImage(Bitmap bmp, String imgPath) {
        ImageView sub = new ImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(cellW, cellH);
        sub.setLayoutParams(lp);
        sub.setImageResource(R.drawable.ic_default_small);
        sub.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bmp!=null){
            sub.setImageBitmap(bmp);
        }else{
            sub.setImageResource(R.drawable.ic_default_small);
        }
        sub.setOnClickListener(mListener);
        addView(sub);
        imgPathList.add(imgPath);
        // lay out the children right away and resize the wall to fit all rows
        int size = getChildCount();
        int w = cellW;
        int h = cellH;
        // This column count counts one margin per cell and uses the width from the last measure.
        int coloum = (width + cellMargin - cellMargin * 2) / (cellMargin + w);
        if (coloum <= 0) {
            // 尚未测量，addView 已请求重新布局
            return;
        }
        int left = 0;
        int top = 0;
        for (int i = 0; i < size; i++) {
            left = (i % coloum) * w + (i % coloum + 1) * cellMargin;
            top = (i / coloum) * h + (i / coloum + 1) * cellMargin;
            ImageView child = (ImageView) getChildAt(i);
            child.setTag(R.id.tag_first, i);
            child.layout(left, top, left + w, top + h);
        }
        int row = size / coloum + (size % coloum == 0 ? 0 : 1);
        // The cast requires a LinearLayout parent; any other parent throws ClassCastException.
        final LinearLayout.LayoutParams wallParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        wallParams.height = row * h + cellMargin * (row + 1);
        // setLayoutParams is posted so the new height is applied after the current call returns
        // instead of inside it.
        this.post(new Runnable() {
            @Override
            public void run() {
                ImageWallView.this.setLayoutParams(wallParams);
            }
        });
    }

    public ArrayList<String> getBigImgList() {
        // Returns the live list, so changes made by the caller affect this view's own list.
        return imgBigUrlList;
    }


    public ArrayList<String> getImgPathList() {
        return imgPathList;
    }


    /**
     * A zero width or height makes the next measure pass fall back to a three-column square grid.
     */
    public void setParams(int imageCellWidth, int imageCellHeight, int margin, OnClickListener listerner) {
        cellW = imageCellWidth;
        cellH = imageCellHeight;

        cellMargin = margin;
        mListener = listerner;
    }
}
