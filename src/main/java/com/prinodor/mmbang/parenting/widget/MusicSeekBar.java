/*
 * Draws a playback progress bar: a horizontal coloured strip from the left edge to the fraction
 * mProgress / mMax of the width, with a thumb bitmap centred on the strip's end. The view's height
 * comes from the thumb image. onMeasure precomputes the strip's vertical bounds, which onDraw
 * reuses, so only the right edge is recomputed per draw.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prinodor.mmbang.R;

/**
 * 音乐进度条
 */

public class MusicSeekBar extends View {
    private int mProgress = 50;
    private int mMax;
    private Paint mPaint;
    private Drawable mThumb;
    private Bitmap mThumbBitmap;
    private Rect mRect;
    private int mLinePadding;
    private int mWidth;
    private int mHeight;

    public MusicSeekBar(Context context) {
        super(context);
        init();
    }

    public MusicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMax = 500;
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#00EAFD"));
        mRect = new Rect();
        mThumb = getContext().getResources().getDrawable(R.drawable.ic_parenting_music_seek);
        // The thumb drawable must be a BitmapDrawable; any other drawable type makes this cast
        // throw.
        mThumbBitmap = ((BitmapDrawable) mThumb).getBitmap();
    }

    public void setMax(int max) {
        // Does not invalidate, so a new maximum appears on the next redraw, such as the one a
        // following setProgress triggers.
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mThumb != null) {
            // Height is fixed to the thumb image, whatever the height spec asks for.
            setMeasuredDimension(width, mThumbBitmap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // The strip keeps the middle 20% of the height: a 40 px thumb gives padding 16, so the
        // strip spans y 16 to 24.
        mLinePadding = (int) (0.4f * mHeight);
        mRect.left = 0;
        mRect.top = mLinePadding;
        mRect.bottom = mHeight - mLinePadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress above the maximum draws nothing at all, thumb included.
        if (mProgress > mMax) { //超出部分不显示
            return;
        }

        // Computed in float before truncation: progress 50, width 1000 and max 500 give a right
        // edge of 100.
        mRect.right = (int) ((float) mProgress * mWidth / mMax);
        canvas.drawRect(mRect, mPaint);
        // The thumb starts half its width before the strip end, so it is centred there and
        // overhangs the left edge at zero progress.
        canvas.drawBitmap(mThumbBitmap, mRect.right - mThumbBitmap.getWidth() / 2, 0, mPaint);
    }
}
