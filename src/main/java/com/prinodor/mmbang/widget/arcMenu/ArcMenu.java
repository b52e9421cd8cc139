/*
 * Measures every item at a fixed square size derived from the radius and, in onLayout, places the
 * items' centres on a quarter circle. addItem attaches the click listener and hides the item, and
 * showArcMenu reveals them all.
 */
package com.prinodor.mmbang.widget.arcMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.R;

/**
 * Menu whose items lie on the upper-left quarter of a circle (radius R.dimen.menu_radius) around its
 * centre, the first at the top and the last at the left. Items stay hidden until showArcMenu().
 */
public class ArcMenu extends ViewGroup {
	private final int radius;
	private final int itemSize;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = getResources().getDimensionPixelOffset(R.dimen.menu_radius);
		// Items are half the radius across: a 200 px radius gives 100 px squares.
		itemSize = (int) (radius * 0.5f);
	}

	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		// INVISIBLE keeps hidden items measured and laid out, so showing them needs no new layout
		// pass.
		item.setVisibility(View.INVISIBLE);
		addView(item, new LayoutParams(itemSize, itemSize));
	}

	public void showArcMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		// Leaves room for the full circle plus half an item beyond it on every side; resolveSize
		// keeps this within the parent's limits.
		int size = 2 * radius + itemSize;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int centerX = getMeasuredWidth() / 2;
		int centerY = getMeasuredHeight() / 2;
		for (int i = 0; i < count; i++) {
			// Angles are spread evenly from 0 to 90 degrees, so three items get 0, 45 and 90. A
			// lone item sits at 45 degrees, where count - 1 would be zero.
			double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
			// Angle 0 gives the point straight above the centre and 90 degrees the point straight
			// to its left; with radius 200, the 45-degree item sits 141 px left of and above the
			// centre.
			int x = centerX - (int) (radius * Math.sin(angle));
			int y = centerY - (int) (radius * Math.cos(angle));
			getChildAt(i).layout(x - itemSize / 2, y - itemSize / 2, x + itemSize / 2, y + itemSize / 2);
		}
	}
}
