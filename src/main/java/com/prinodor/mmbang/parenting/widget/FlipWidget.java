/*
 * Draws a page turn as a vertical fold at mTouchX: the page under the turn is drawn whole and the
 * moving page only left of the fold, with a soft shadow just right of it. The caller sets the
 * corner with calcCornerXY, then passes moves and the release to doTouchEvent. After release a
 * Scroller carries the fold to an edge, and computeScroll copies its position into mTouchX on each
 * frame.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import unnamed.PageCurl;

/**
 * Turns the pages of a comic: the front bitmap is the shown page, the back bitmap the page that a
 * drag brings in. A drag from the right edge (calcCornerXY with dragLeft) uncovers the next page
 * under the front one; a drag from the left edge slides the previous page in over it. Released past
 * a tenth of the width the turn completes, else the page falls back.
 */
public class FlipWidget extends View {

	private final int mWidth;
	private final int mHeight;
	private Bitmap mFrontBitmap;
	private Bitmap mBackBitmap;
	/** The corner the drag started from: 0 (left edge) or mWidth (right edge). */
	private int mCornerX;
	/** The x of the fold line. */
	private float mTouchX;
	private boolean mRefresh = true;
	private final Scroller mScroller;
	private final Paint mShadowPaint = new Paint();

	/** pageCurl draws the pages into the bitmaps; the widget only shows them. */
	public FlipWidget(Context context, int w, int h, PageCurl pageCurl) {
		super(context);
		mWidth = w;
		mHeight = h;
		mScroller = new Scroller(context);
		// Corner and fold both start at the right edge, so before any drag the moving front page
		// covers the whole view.
		mCornerX = w;
		mTouchX = w;
	}

	public void setBitmaps(Bitmap front, Bitmap back) {
		mFrontBitmap = front;
		mBackBitmap = back;
		invalidate();
	}

	/** false shows the front page alone and lets drags draw nothing. */
	public void setRefresh(boolean refresh) {
		mRefresh = refresh;
		invalidate();
	}

	/** Starts a turn at the touch point: dragLeft turns from the right edge (the next page). */
	public void calcCornerXY(float x, float y, boolean dragLeft) {
		mCornerX = dragLeft ? mWidth : 0;
		mTouchX = x;
	}

	/** true when the drag started from the left edge, i.e. it goes to the previous page. */
	public boolean DragToRight() {
		return mCornerX <= 0;
	}

	/** true when the fold has travelled more than a tenth of the width from its corner. */
	public boolean canDragOver() {
		return Math.abs(mTouchX - mCornerX) > mWidth / 10f;
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// There is no ACTION_DOWN case, so calcCornerXY must set the corner before the
				// first move; the clamp keeps the fold within the view.
				mTouchX = Math.max(0, Math.min(mWidth, event.getX()));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mTouchX = Math.max(0, Math.min(mWidth, event.getX()));
				// Past the threshold the fold runs on to the far edge, else back to its corner.
				int target = canDragOver() ? mWidth - mCornerX : mCornerX;
				// With width 1000, corner 1000 and release at 850, the fold has gone 150, past the
				// 100 threshold, so target is 0 and it runs 850 px left over 400 ms. Released at
				// 950, it has gone only 50 and runs 50 px right, back to 1000.
				mScroller.startScroll((int) mTouchX, 0, (int) (target - mTouchX), 0, 400);
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// After an abort, computeScrollOffset returns false, so the fold stays where it last was.
		if (mScroller.computeScrollOffset()) {
			mTouchX = mScroller.getCurrX();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFrontBitmap == null) {
			return;
		}
		if (!mRefresh || mBackBitmap == null) {
			canvas.drawBitmap(mFrontBitmap, 0, 0, null);
			return;
		}
		// The page under the fold is drawn whole, the moving page up to the fold line.
		Bitmap under = DragToRight() ? mFrontBitmap : mBackBitmap;
		Bitmap moving = DragToRight() ? mBackBitmap : mFrontBitmap;
		canvas.drawBitmap(under, 0, 0, null);
		canvas.save();
		canvas.clipRect(0, 0, mTouchX, mHeight);
		// From the left edge, the back page is shifted so its right edge sits on the fold and it
		// slides in. From the right edge, the front page stays put and is cut at the fold,
		// uncovering the back page to its right.
		canvas.drawBitmap(moving, DragToRight() ? mTouchX - mWidth : 0, 0, null);
		canvas.restore();
		float shadow = mWidth / 30f;
		mShadowPaint.setShader(new LinearGradient(mTouchX, 0, mTouchX + shadow, 0,
				Color.argb(0x60, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawRect(mTouchX, 0, mTouchX + shadow, mHeight, mShadowPaint);
	}
}
