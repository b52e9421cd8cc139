/*
 * RelativeLayout that passes every size change to one OnResizeListener, after its own handling.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes (the soft keyboard opening or closing) to a listener.
 */
public class ResizeDetectedRelativeLayout extends RelativeLayout {
	private OnResizeListener onResizeListener;

	public ResizeDetectedRelativeLayout(Context context) {
		super(context);
	}

	public ResizeDetectedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			// Also fires on the first layout, when oldw and oldh are 0. A listener comparing h
			// with oldh sees a smaller h whenever the view shrinks.
			onResizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}
}
