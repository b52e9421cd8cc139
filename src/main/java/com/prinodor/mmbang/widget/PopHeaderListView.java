/*
 * ListView that tracks a separate header view against its first visible row. It listens to its own
 * scroll events and measures the header with the list's own specs. It pins the header at the top
 * in onLayout. On each scroll it moves the header and passes a 0 to 255 alpha value and
 * firstVisibleItem to its PopHeaderAdapter. Both the header view and a PopHeaderAdapter must be
 * set before rows scroll.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import unnamed.PopHeaderAdapter;

//TODO not complete
/**
 * 仿Quckaction intent sender 上部的PopHeader效果的List
 */
public class PopHeaderListView extends ListView implements OnScrollListener{

	
	protected int mPopHeaderViewHeight;
	private View mPopHeaderView;	
	private int mPopHeaderViewWidth;

	public PopHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public PopHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public PopHeaderListView(Context context) {
		super(context);
		
		init();
	}
	
	
	public void init(){
		// Registers the list as its own scroll listener. A later setOnScrollListener call replaces
		// it, and onScroll then stops running.
		setOnScrollListener(this);
	}
	

	public void setPopHeadView(View v){
		mPopHeaderView = v;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(mPopHeaderView!=null){
			// Measuring with the list's own specs gives the header the same width constraint as
			// the list.
			mPopHeaderView.measure(widthMeasureSpec, heightMeasureSpec);
			
			mPopHeaderViewWidth = mPopHeaderView.getMeasuredWidth();
			mPopHeaderViewHeight = mPopHeaderView.getMeasuredHeight();
			
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(mPopHeaderView!=null){
			
			// Uses a fixed height of 100 px, the same constant onScroll uses, not
			// mPopHeaderViewHeight.
			mPopHeaderView.layout(0, 0, mPopHeaderViewWidth, 100);
		}
		
	}
	
	
	
	
	
	
	
	
	public void configurePopHeaderView(int position){
		
		
		
	}

	// Compute the height of the list views up to but not including lastPosition
	int computeHeight(int lastPosition) {
	    // getChildAt indexes visible children, so lastPosition counts on-screen rows rather than
	    // adapter positions and must not exceed getChildCount().
	    int height = 0;
	    for (int i = 0; i < lastPosition; i++) {
	        View v = getChildAt(i);
	        height += v.getHeight();
	    }
	    return height;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
				
		
		View v = getChildAt(0);
		// With no children there is no row to track, so the header stays where it was.
		if (v == null) {
		    return;
		}

		int top = v.getBottom();
		// Child 0 is the first visible item, so nothing is subtracted and top is just its bottom
		// edge.
		top -= computeHeight(0);

		// top becomes the header offset, headerHeight becomes the alpha
		int headerHeight = 100;
		// Example: if child 0's bottom is 40, top becomes 40 - 100 = -60 and alpha is (100 - 60) *
		// 255 / 100 = 102. The header then spans -60 to 40, so its bottom follows the row's
		// bottom. At a bottom of 100 or more, it rests at 0 with alpha 255.
		if (top >= headerHeight) {
		    top = 0;
		    headerHeight = 255;
		} else {
		    top = top - headerHeight;
		    headerHeight = (headerHeight + top) * 255 / headerHeight;
		}

		
		// The cast requires the adapter to be a PopHeaderAdapter; any other adapter type throws
		// ClassCastException here.
		PopHeaderAdapter adapter = (PopHeaderAdapter) getAdapter();
		adapter.applyPopHeader(mPopHeaderView, firstVisibleItem, headerHeight);
		mPopHeaderView.layout(0, top, mPopHeaderViewWidth, top + 100);		
		
		
		
	}
	
	
	
	

	
}
