/*
 * Stacks an AutoScrollViewPager and a bottom row of dots in a FrameLayout, filled by initViewPager
 * with an adapter that makes one ImageView per page. A large fake page count makes the pager seem
 * endless, and every pager position is reduced modulo the item count for the picture, the click
 * report and the lit dot. The page listener added in init stays across repeated initViewPager
 * calls and keeps the dots in step with both swipes and automatic scrolling.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.ADItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil2;
import unnamed.ImageLoader;

/**
 * Banner of ad pictures that scrolls by itself, with a row of dots showing the current page. Pages
 * wrap: the pager position runs past the item count and is taken modulo it. Each page's view
 * carries its ADItem as the R.id.view_data tag.
 */
public class ViewPagerWithIndicator extends FrameLayout {
	/**
	 * Multiplier for the fake page count: 4 items give 4000 pages.
	 */
	private static final int LOOP_FACTOR = 1000;

	private AutoScrollViewPager viewPager;
	private LinearLayout indicator;
	private List<ADItem> items = new ArrayList<ADItem>();
	private OnPageSelectListener pageSelectListener;

	public ViewPagerWithIndicator(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new AutoScrollViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		lp.bottomMargin = DensityUtil2.dipToPx(context, 8);
		addView(indicator, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
				if (pageSelectListener != null) {
					// The listener gets the raw pager position, such as 2001, not the item index;
					// reduce it modulo the item count to find the item.
					pageSelectListener.onPageSelected(position);
				}
			}
		});
	}

	public void initViewPager(final ImageLoader imageLoader, List<ADItem> adItems, final OnClickListener clickListener) {
		// The given list is kept as it is, not copied; null is treated as empty.
		items = adItems == null ? new ArrayList<ADItem>() : adItems;
		indicator.removeAllViews();
		int size = DensityUtil2.dipToPx(getContext(), 6);
		// Dots are made only for two or more items, so a single picture shows no dot row; their
		// look is set later by selectDot.
		for (int i = 0; i < items.size() && items.size() > 1; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			indicator.addView(dot, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// One item gives a count of 1, so a single picture does not wrap; no items give 0,
				// and no page is built.
				return items.size() > 1 ? items.size() * LOOP_FACTOR : items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Example: with 4 items, pager page 2002 shows item 2.
				ADItem item = items.get(position % items.size());
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(R.id.view_data, item);
				if (imageLoader != null) {
					imageLoader.display(imageView, item.pic);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							// Reports the item index, unlike the page listener.
							clickListener.onClick(v, position % items.size());
						}
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts mid-range so there are about as many swipes each way: 4 items start at 2000,
		// which is item 0 since 2000 % 4 is 0.
		int start = items.size() > 1 ? items.size() * (LOOP_FACTOR / 2) : 0;
		viewPager.setCurrentItem(start, false);
		// Called directly because setCurrentItem may report no page change, for example when the
		// start is 0 and already current; the dots also have no background until this runs.
		selectDot(start);
	}

	private void selectDot(int position) {
		// With no dots the loop never runs, so the modulo below never divides by zero.
		int count = indicator.getChildCount();
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Each dot gets a new oval; position 2001 with 4 dots lights dot 1.
			dot.setColor(i == position % count ? 0xFFFF6B8B : 0x88FFFFFF);
			indicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	public void startAutoScroll(int delay, int interval) {
		// The interval is set before the scrolling starts.
		viewPager.setInterval(interval);
		viewPager.startAutoScroll(delay);
	}

	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}

	public void setOnPageSelectListener(OnPageSelectListener listener) {
		pageSelectListener = listener;
	}

	public interface OnPageSelectListener {
		void onPageSelected(int pos);
	}

	public interface OnClickListener {
		void onClick(View v, int position);
	}
}
