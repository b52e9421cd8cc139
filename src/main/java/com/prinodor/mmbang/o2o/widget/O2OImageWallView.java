/*
 * Shows a grid of rounded image cells, either loaded from URLs or supplied as local bitmaps, and
 * fits as many cells per row as the measured width allows. setParas must come before any addImage,
 * because cell size, margin and click listener are copied into each child when it is created.
 * onMeasure sizes the view to hold every row and onLayout places each child and stores its index.
 * Adding a local bitmap also re-lays out all children at once and resizes the view through its
 * LinearLayout params.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.widget.RatioImageView;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.LogUtil;

public class O2OImageWallView extends ViewGroup {

	private Context mContext;
	private ImageLoader mBitmapTools;

	private int width;
	private int height;

	/**
	 * Cell size and gap in pixels, set by setParas; cellW must be non-zero before measuring or
	 * laying out, since the column count divides by it.
	 */
	private int				cellW;		///< 格子宽
	private int				cellH;  	///< 格子高
	private int				cellMargin = 1;	///< 格子之间的间距
	private View.OnClickListener		mListener;	// 事件监听

	/**
	 * Lists filled by addImage: the two URL lists grow together per URL image, and imgPathList
	 * grows once per bitmap image.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	private ArrayList<String> imgBigUrlList = new ArrayList<String>();
	private ArrayList<String> imgPathList = new ArrayList<String>();

	public O2OImageWallView(Context context) {
		super(context);
		this.mContext = context;

		mBitmapTools = new ImageLoader(context);
	}

	public O2OImageWallView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.mContext = context;

		mBitmapTools = new ImageLoader(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		LogUtil.logDebug("ImageWallView onLayout", String.format("w=%d, h=%d", width, height));

		int size = getChildCount();
		int w = cellW;
		int h = cellH;
		// Columns that fit after one margin on each side; e.g. width 320, margin 1, cellW 100
		// gives (320-2)/100 = 3.
		int coloum = (width - cellMargin * 2)/w;

		for (int i=0; i<size; i++) {
			// Row-major placement; with 3 columns, child 4 is column 1, row 1: left = 100 + 1 =
			// 101, top = 100 + 2 = 102.
			int left = ((i % coloum) * w) + (i % coloum + 0) * cellMargin;
			int top = (i / coloum) * h + (i / coloum +1) * cellMargin;

			RatioImageView iv = (RatioImageView) getChildAt(i);
			// The child's grid index is stored under tag_first so a click handler can read the
			// cell's position.
			iv.setTag(R.id.tag_first, i);
			iv.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		LogUtil.logDebug("ImageWallView onMeasure", String.format("w=%d, h=%d", width, height));

		int size = getChildCount();
		int w = cellW;
		int h = cellH;
		int coloum = (width - cellMargin * 2)/w;

		// 多一行，流出空间
		int row = size / coloum + (size % coloum != 0 ? 1 : 0);
		// Rows round up, so 7 children in 3 columns give 3 rows, and the height is 3*100 + 1*4 =
		// 304 with one margin above each row and below the last.
		int totalHeight = row * h + cellMargin * (row+1);

		setMeasuredDimension(width, totalHeight);
	}


	public void addImage(String imgUrl, String imgBigUrl, boolean bLoading) {
		imgUrlList.add(imgUrl);
		imgBigUrlList.add(imgBigUrl);

		// 添加之前就知道准确的位置
		RatioImageView iv = new RatioImageView(mContext);

		iv.setRectRadius(8);
		
		LayoutParams lp = new LayoutParams(cellW, cellH);
		iv.setLayoutParams(lp);
		
		iv.setImageResource(R.drawable.ic_default_small);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		// The URL is set as the view's plain tag before the loader is asked to display into it.
		iv.setTag(imgUrl);
		mBitmapTools.display(iv, imgUrl, R.drawable.ic_default_small);
		// The listener is the one set at add time; a later setParas does not change children
		// already added.
		iv.setOnClickListener(mListener);
		addView(iv);
	}

	public void addImage(Bitmap bmp, String imgPath) {
		RatioImageView iv = new RatioImageView(mContext);
		
		iv.setRectRadius(8);
		
		LayoutParams lp = new LayoutParams(cellW, cellH);
		iv.setLayoutParams(lp);

		iv.setImageResource(R.drawable.ic_default_small);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		// With a null bitmap the placeholder stays.
		if (null != bmp) {
			iv.setImageBitmap(bmp);
		} else {
			iv.setImageResource(R.drawable.ic_default_small);
		}

		iv.setOnClickListener(mListener);
		addView(iv);

		imgPathList.add(imgPath);


		// 添加后需要重新布局
		int size = getChildCount();
		int w = cellW;
		int h = cellH;
		// Here each column counts cellW plus one margin; width 320, margin 1, cellW 100 gives
		// (320+1-2)/101 = 3, and a width of 0 before measuring gives 0.
		int coloum = (width + cellMargin - cellMargin * 2)/(cellMargin+w);
		if (coloum <= 0) {
			// 尚未测量，addView 已请求重新布局
			return;
		}

		for (int i=0; i<size; i++) {
			int left = ((i % coloum) * w) + (i % coloum + 1) * cellMargin;
			int top = (i / coloum) * h + (i / coloum +1) * cellMargin;

			RatioImageView childView = (RatioImageView) getChildAt(i);
			childView.setTag(R.id.tag_first, i);
			childView.layout(left, top, left + w, top + h);
		}

		// 多一行，流出空间
		int row = size / coloum + (size % coloum == 0 ? 0 : 1);

		// The view must sit inside a LinearLayout, otherwise this cast throws.
		LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) getLayoutParams();
		wrapperParams.height = row * h + cellMargin * (row + 1);
		// Applying the new height is deferred to a later run of the UI message loop instead of
		// happening inside this call.
		post(new Runnable() {
			@Override
			public void run() {
				setLayoutParams(wrapperParams);
			}
		});
	}

	/**
	 * Returns the live list, so caller changes show up here.
	 */
	public ArrayList<String> getBigImgList() {
		return imgBigUrlList;
	}

	public ArrayList<String> getImgPathList() {
		return imgPathList;
	}
	
	/**
	 * 设置一些初始化数据
	 * @param imageCellWidth 每个Item宽
	 * @param imageCellHeight 每个Item高
	 * @param margin 每个Item 间距
	 */
	public void setParas(int imageCellWidth, int imageCellHeight, int margin, View.OnClickListener listerner){
		// Only stores the values; children already added keep their old size and listener.
		cellW = imageCellWidth;
		cellH = imageCellHeight;
		cellMargin = margin;
		mListener = listerner;
	}
}
