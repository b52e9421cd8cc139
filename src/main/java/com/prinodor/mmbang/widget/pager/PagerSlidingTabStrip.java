/*
 * Builds one equal-width TextView tab per pager page and keeps them in step with the pager through
 * its own PageListener. The listener records the scroll position and offset that onDraw uses to
 * slide the indicator between two tabs, scrolls the strip so the tab stays in view, and recolours
 * the tabs when a page is selected. It then forwards every pager callback to the optional delegate
 * listener. setViewPager must be called once the pager has an adapter, because that is the only
 * point at which the tabs are built.
 */
package com.prinodor.mmbang.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title, with a line under the tab of the current page
 * that follows the pager's scrolling. A tap on a tab is first reported to the TabOnClickListener,
 * which decides (setAllowChangePage) whether the pager then moves to that page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	public interface TabOnClickListener {
		void onClickBeforeChangePage(View view, int position, boolean isTrackLog);
	}

	/**
	 * Text colour of the selected tab and the colour of the indicator line; NORMAL_COLOR is used
	 * for all other tabs.
	 */
	private static final int SELECTED_COLOR = 0xFFFF6B8B;
	private static final int NORMAL_COLOR = 0xFF666666;

	/**
	 * The only child of this scroll view; the tabs are its children, in page order.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	/**
	 * Thickness of the indicator line, 2dp converted to pixels once at construction.
	 */
	private final int indicatorHeight;
	private ViewPager pager;
	/**
	 * Outside listener that receives each pager callback after the strip has handled it, because
	 * the strip's own PageListener is already registered on the pager.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private TabOnClickListener tabOnClickListener;
	/**
	 * Checked on every tap, so a TabOnClickListener may switch it off during
	 * onClickBeforeChangePage to keep the pager where it is.
	 */
	private boolean allowChangePage = true;
	/**
	 * Page index and fraction of the way towards the next page, both taken from the last
	 * onPageScrolled call; onDraw uses them to place the indicator.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the container to at least the strip's width, so weighted tabs
		// share the whole width when they fit.
		setFillViewport(true);
		// Without this the scroll view skips onDraw, and the indicator would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	/**
	 * Tabs are built from the pager's adapter right here and nothing rebuilds them afterwards.
	 * Each call also adds another PageListener to the pager.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setTabOnClickListener(TabOnClickListener listener) {
		tabOnClickListener = listener;
	}

	public void setAllowChangePage(boolean allow) {
		allowChangePage = allow;
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// A pager without an adapter yields zero tabs; onDraw then returns early and draws no
		// indicator.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			// Copied into a final local so that each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The TabOnClickListener runs before the page changes, so it can still call
					// setAllowChangePage(false) to stop the move.
					if (tabOnClickListener != null) {
						tabOnClickListener.onClickBeforeChangePage(v, position, true);
					}
					if (allowChangePage) {
						pager.setCurrentItem(position);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the container's width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Starts the indicator on the pager's current page; the offset keeps whatever value it
		// had.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Colours come from the pager's current item rather than currentPosition, because
			// currentPosition moves with every scroll frame and would switch colours mid-swipe.
			tab.setTextColor(i == pager.getCurrentItem() ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		// Clamped to the last tab in case the recorded position is past the end of the tab list.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// While the pager is between two pages the line is blended towards the next tab. For
		// example, with offset 0.25, a current tab whose left edge is at 0 and a next tab whose
		// left edge is at 200, the line's left edge is 0.25*200 + 0.75*0 = 50.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		// Drawn along the bottom edge of the strip, indicatorHeight pixels tall.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabsContainer.getChildCount() > position) {
				// Scrolls so that the current tab's left edge sits a third of the strip's width in
				// from the left.
				smoothScrollTo(tabsContainer.getChildAt(position).getLeft() - getWidth() / 3, 0);
			}
			// Redraws so that the indicator follows the new offset on every scroll frame.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The tab colours change only when a page is actually selected, not while the pager is
			// scrolling.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
