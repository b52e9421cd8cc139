/*
 * A TextView that draws a fixed marker bitmap near its bottom-right corner after the text, and can
 * shorten its text once on request. setMaxLines records the limit and setNeedResize arms the trim;
 * the next onDraw cuts the text and clears the flag, and setText then causes another draw.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

public class LineTextView extends TextView {

    private int mOffset;
	private int mMaxLine;
	private boolean mNeedResize = false;

	private Bitmap mFlagBitmap;

	public LineTextView(Context context) {
		super(context);
		init();
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Drawable drawable = getResources().getDrawable(R.drawable.ic_item_parenting_more);
		// The resource must be a bitmap drawable for this cast to hold.
		mFlagBitmap = ((BitmapDrawable) drawable).getBitmap();
        mOffset = DensityUtil2.dipToPx(getContext(), 2);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		mMaxLine = maxlines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mNeedResize) {
			if (getLineCount() >= mMaxLine) {
				// With a limit of 3, the text is cut at the end of line index 1, minus two more
				// characters, and four tab and carriage-return characters are appended.
				// setMaxLines must have been called with a value of at least 2 before the trim is
				// armed.
				final int lineEndIndex = getLayout().getLineEnd(
						mMaxLine - 2);
				String text = getText().subSequence(0, lineEndIndex - 2)
						.toString()
						+ "\t\r\t\r";
				setText(text);
			}
			mNeedResize = false;
		}


		// The bitmap is drawn flush with the right edge, and above the bottom by the vertical
		// padding plus a 2dp offset.
		float left = getMeasuredWidth() - mFlagBitmap.getWidth();
		float top = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mFlagBitmap.getHeight() - mOffset;

		canvas.drawBitmap(mFlagBitmap, left, top, getPaint());
	}

	public void setNeedResize(boolean needResize) {
		mNeedResize = needResize;
	}
}
