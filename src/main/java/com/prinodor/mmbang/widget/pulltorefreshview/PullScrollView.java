package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinodor.mmbang.widget.OnScrollRefreshListener;

/**
 * ScrollView with pull-down refresh: its content (addChildView) sits under a PullListViewHeader that
 * grows while the view is pulled down at its top; released past the header's height it refreshes
 * until stopRefresh().
 */
public class PullScrollView extends ScrollView {
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout container;
	private final PullListViewHeader headerView;
	private OnScrollRefreshListener refreshListener;
	private float lastY = -1;
	private boolean refreshing = false;

	public PullScrollView(Context context) {
		this(context, null);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		headerView = new PullListViewHeader(context);
		container.addView(headerView);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addChildView(View child) {
		container.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnScrollRefreshListener listener) {
		refreshListener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setState(PullListViewHeader.STATE_NORMAL);
		headerView.setVisiableHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getScrollY() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				headerView.setVisiableHeight(headerView.getVisiableHeight() + (int) (deltaY / OFFSET_RADIO));
				headerView.setState(headerView.getVisiableHeight() > headerView.getHeaderHeight()
						? PullListViewHeader.STATE_READY : PullListViewHeader.STATE_NORMAL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerView.getVisiableHeight() > headerView.getHeaderHeight()) {
				refreshing = true;
				headerView.setState(PullListViewHeader.STATE_REFRESHING);
				headerView.setVisiableHeight(headerView.getHeaderHeight());
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (!refreshing) {
				headerView.setVisiableHeight(0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
