/*
 * GridView that hands a finger lift over empty space to an OnTouchBlankPositionListener.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that reports a tap on its blank space (where no item lies) to its listener.
 */
public class GridViewWithClick extends GridView {
	private OnTouchBlankPositionListener blankListener;

	public GridViewWithClick(Context context) {
		super(context);
	}

	public GridViewWithClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		blankListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is checked. pointToPosition returns INVALID_POSITION wherever no child
		// item lies, such as past the last item in a partly filled row.
		if (blankListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			blankListener.onTouchBlank(event);
			// Returning true keeps this UP away from GridView. Without a listener, every event
			// goes to GridView as usual.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchBlankPositionListener {
		void onTouchBlank(MotionEvent event);
	}
}
