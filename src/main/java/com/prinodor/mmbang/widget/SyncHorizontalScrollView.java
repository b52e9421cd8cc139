/*
 * Builds one fixed-width cell per label inside a single horizontal LinearLayout, each cell a
 * centred TextView over a bottom strip, and routes every selection through performLabelClick.
 * setParam must run first: it sizes the cells from the screen width, rebuilds them and selects the
 * pager's current page. The label text size and the strip colour are read only while cells are
 * built, so their setters must come before setParam. The label colours are read at each selection.
 * Arrow visibility follows every scroll change.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Scrolling row of tab labels kept in step with a ViewPager: visibleCount labels fill the screen
 * width, the current one is coloured and underlined, a tap on a label shows its page, and the arrow
 * views (when given) show while more labels lie beyond the left or right edge.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private final LinearLayout labelsLayout;
	private ViewPager viewPager;
	private View leftArrow;
	private View rightArrow;
	private int indicatorColor = 0xFFFF7E6D;
	private int selectedLabelColor = 0xFFFF7E6D;
	private int normalLabelColor = 0xFF666666;
	private int labelTextSize = 14;
	/**
	 * Width of every cell in pixels, set by setParam; the centring arithmetic in performLabelClick
	 * depends on all cells sharing it.
	 */
	private int labelWidth;

	public SyncHorizontalScrollView(Context context) {
		this(context, null);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		labelsLayout = new LinearLayout(context);
		labelsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(labelsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColor(String color) {
		indicatorColor = Color.parseColor(color);
	}

	public void setTabLabelColor(String selectedColor, String normalColor) {
		selectedLabelColor = Color.parseColor(selectedColor);
		normalLabelColor = Color.parseColor(normalColor);
	}

	public void setTabLabelTextSize(int size) {
		labelTextSize = size;
	}

	public void setParam(ViewPager viewPager, View leftArrow, View rightArrow, String[] labels, float visibleCount,
			Activity activity) {
		this.viewPager = viewPager;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
		// Example: a 1080 px wide screen and visibleCount 4.5 give cells 240 px wide, so four and
		// a half labels show at once; the cast drops any fraction.
		labelWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / visibleCount);
		labelsLayout.removeAllViews();
		// The strip is 2 dp high but never below 2 px, so density 3 gives 6 px.
		int lineHeight = Math.max(2, (int) (2 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			RelativeLayout cell = new RelativeLayout(getContext());
			TextView label = new TextView(getContext());
			label.setText(labels[i]);
			label.setTextSize(labelTextSize);
			label.setGravity(Gravity.CENTER);
			cell.addView(label, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View line = new View(getContext());
			line.setBackgroundColor(indicatorColor);
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
			lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Child order matters: performLabelClick takes child 0 as the label and child 1 as the
			// strip.
			cell.addView(line, lineParams);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performLabelClick(index);
				}
			});
			labelsLayout.addView(cell, new LinearLayout.LayoutParams(labelWidth, LayoutParams.MATCH_PARENT));
		}
		// Needs a non-null pager here, unlike performLabelClick; since the index equals the
		// current item, this only colours the cells and scrolls, it does not turn the page.
		performLabelClick(viewPager.getCurrentItem());
	}

	/** Selects the label at index, scrolls it into the middle and shows its page. */
	public void performLabelClick(int index) {
		// Out-of-range indices are ignored, including any call made before setParam has built
		// cells.
		if (index < 0 || index >= labelsLayout.getChildCount()) {
			return;
		}
		for (int i = 0; i < labelsLayout.getChildCount(); i++) {
			RelativeLayout cell = (RelativeLayout) labelsLayout.getChildAt(i);
			((TextView) cell.getChildAt(0)).setTextColor(i == index ? selectedLabelColor : normalLabelColor);
			cell.getChildAt(1).setVisibility(i == index ? VISIBLE : INVISIBLE);
		}
		// Puts the label's centre at the view's centre. With a 1080 px width and 240 px cells,
		// index 3 starts at 720 and the target is 720 - 420 = 300, which places the cell at
		// 420..660 on screen. HorizontalScrollView keeps targets past either end within range.
		smoothScrollTo(index * labelWidth - (getWidth() - labelWidth) / 2, 0);
		// This class registers no page listener on the pager, so a swipe changes the labels only
		// if something calls performLabelClick; the guard avoids setting the page it already
		// shows.
		if (viewPager != null && viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
		// The smooth scroll has only begun here, so this uses the old position; onScrollChanged
		// corrects the arrows as the scroll moves.
		updateArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows(l);
	}

	private void updateArrows(int scrollX) {
		if (leftArrow != null) {
			leftArrow.setVisibility(scrollX > 0 ? VISIBLE : GONE);
		}
		if (rightArrow != null) {
			// The right arrow shows while the row's far edge lies beyond the visible width: scroll
			// 300 plus width 1080 is less than a 1440 px row, so it shows, and at scroll 360 it
			// hides.
			rightArrow.setVisibility(scrollX + getWidth() < labelsLayout.getWidth() ? VISIBLE : GONE);
		}
	}
}
