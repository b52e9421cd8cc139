/*
 * A TextView that can place itself over a target view. Built with a target, it starts hidden. The
 * first show swaps the target in its parent for a new FrameLayout at the same index with the same
 * layout params, then adds the target and the badge to it. Every show rebuilds the gravity and
 * margins from the current position and margins. Built from XML or without a target, show only
 * makes it visible.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count or dot shown over another view (red points of tabs and menus). Laid out in XML it is
 * a plain TextView; made with a target view, show() wraps the target in a FrameLayout and lays the
 * badge over one of its corners.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH;
	private int badgeMarginV;
	private FrameLayout container;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Both margins default to 5dp, and the badge stays GONE until show.
		badgeMarginH = dipToPixels(5);
		badgeMarginV = badgeMarginH;
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		// Takes effect at the next show, when the layout params are rebuilt.
		badgePosition = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
	}

	public void show() {
		// The container is made once, so repeated shows do not wrap the target again.
		if (target != null && container == null) {
			attachToTarget();
		}
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	private void attachToTarget() {
		ViewGroup parent = (ViewGroup) target.getParent();
		container = new FrameLayout(getContext());
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// The target must leave its parent before the container can take it. The container
			// takes its index and params, so the layout around it keeps its place.
			parent.removeView(target);
			parent.addView(container, index, lp);
		}
		container.addView(target);
		// Added after the target, the badge is drawn above it.
		container.addView(this);
	}

	private void applyLayoutParams() {
		if (container == null) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case POSITION_CENTER:
			// The center position uses no margins.
			lp.gravity = Gravity.CENTER;
			break;
		// Any value other than the four handled cases, including POSITION_TOP_RIGHT, lands here
		// and gives the top-right corner.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public int dipToPixels(int dip) {
		// For example, 5dp on a screen with density 2 gives 10 pixels; a fractional result is
		// truncated by the int cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
