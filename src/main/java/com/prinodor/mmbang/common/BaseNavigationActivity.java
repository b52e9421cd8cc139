/*
 * Builds a screen frame with a title bar over a content area and sends setContentView into that
 * area. onCreate calls initNavigation, which makes a root FrameLayout holding the inherited
 * rootView and, above it, a title container with left, right and center slots plus a bottom
 * divider. Subclasses shape the bar through the overridable sizes and shouldShowTitle, and fill
 * the slots with setLeftView, setRightView and setCenterView.
 */
package com.prinodor.mmbang.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import unnamed.DensityUtil2;

public class BaseNavigationActivity extends BaseFunctionActivity {
	/**
	 * Set in initNavigation; setContentView(int) depends on it, so that overload works only after
	 * onCreate.
	 */
	private LayoutInflater inflater;

	public FrameLayout rootLayout;

	protected ViewGroup titleContainer;
	protected FrameLayout leftContainer;
	protected FrameLayout rightContainer;
	protected FrameLayout centerContainer;
	protected View dividerView;

	/**
	 * With match true both sides fill the parent; with false only the width does and the height
	 * wraps content.
	 */
	private FrameLayout.LayoutParams createFrameParams(boolean match) {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				match ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * rootView is added first and titleContainer second, so in the FrameLayout the title bar is
	 * drawn over the content.
	 */
	private FrameLayout createRootLayout() {
		rootLayout = new FrameLayout(this);
		rootLayout.setId(1000);
		FrameLayout.LayoutParams layoutParams = createFrameParams(true);

		// rootView is the content container inherited from BaseActivity
		rootView = new FrameLayout(this);
		rootView.setId(1004);
		layoutParams.gravity = Gravity.TOP;
		// The offset uses only getTitleBarHeight while the bar below adds getExtraTitleHeight;
		// with an extra height of 20 the bar is 68 dp tall but content starts at 48 dp, so the
		// extra 20 dp overlap the content.
		layoutParams.topMargin = shouldShowTitle() ? DensityUtil2.dip2px(BaseNavigationActivity.this,
				getTitleBarHeight()) : 0;
		rootLayout.addView(rootView, layoutParams);

		// Fresh params are needed because the previous object now belongs to rootView; changing
		// its height would resize the content area.
		layoutParams = createFrameParams(true);

		titleContainer = new FrameLayout(this);
		layoutParams.height = DensityUtil2.dip2px(BaseNavigationActivity.this,
				getTitleBarHeight() + getExtraTitleHeight());
		rootLayout.addView(titleContainer, layoutParams);
		return rootLayout;
	}

	private RelativeLayout.LayoutParams createContainerParams() {
		return new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Order matters: titleContainer must exist before the bar is attached, and
	 * super.setContentView is used because this class's own overrides put views inside rootView
	 * instead of setting the window content.
	 */
	protected void initNavigation() {
		inflater = LayoutInflater.from(BaseNavigationActivity.this);
		FrameLayout parent = createRootLayout();
		ViewGroup rl = createTitleBar();
		titleContainer.addView(rl);
		// When hidden, the bar is GONE and createRootLayout has already set the content's top
		// margin to 0, so content takes the full height.
		if (!shouldShowTitle()) {
			titleContainer.setVisibility(View.GONE);
		}
		super.setContentView(parent);
	}

	/**
	 * 创建标题栏（左、右、中容器和底部分割线）
	 */
	private ViewGroup createTitleBar() {
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout relativeLayout = new RelativeLayout(this);

		layoutParams = createContainerParams();
		leftContainer = new FrameLayout(this);
		leftContainer.setId(1001);
		// Both sides use getLeftPadding in dp, which is 0 by default.
		leftContainer.setPadding(DensityUtil2.dip2px(BaseNavigationActivity.this, getLeftPadding()), 0,
				DensityUtil2.dip2px(BaseNavigationActivity.this, getLeftPadding()), 0);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		relativeLayout.addView(leftContainer, layoutParams);

		rightContainer = new FrameLayout(BaseNavigationActivity.this);
		rightContainer.setId(1002);
		layoutParams = createContainerParams();
		// The right slot gets a fixed 15 dp on its inner side; only its outer right padding
		// follows getRightPadding.
		rightContainer.setPadding(DensityUtil2.dip2px(BaseNavigationActivity.this, 15), 0,
				DensityUtil2.dip2px(BaseNavigationActivity.this, getRightPadding()), 0);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		relativeLayout.addView(rightContainer, layoutParams);

		centerContainer = new FrameLayout(BaseNavigationActivity.this);
		centerContainer.setId(1003);
		layoutParams = createContainerParams();
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayout.addView(centerContainer, layoutParams);

		dividerView = new View(this);
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DensityUtil2.dpToPx(0.5f));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		relativeLayout.addView(dividerView,layoutParams);

		return relativeLayout;
	}

	/**
	 * Read during onCreate, before anything a subclass sets later in its own onCreate, so an
	 * override must not depend on such fields.
	 */
	public boolean shouldShowTitle() {
		return true;
	}

	/**
	 * Each call appends another child to leftContainer; since it is a FrameLayout, repeated calls
	 * stack views over each other.
	 */
	protected void setLeftView(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftContainer.addView(view);
	}

	protected void setRightView(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightContainer.addView(view);
	}

	protected void setCenterView(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		centerContainer.addView(view, layoutParams);
	}

	/**
	 * 左侧容器的水平内边距(dp)
	 */
	public int getLeftPadding() {
		return 0;
	}

	/**
	 * 右侧容器的右内边距(dp)
	 */
	protected int getRightPadding() {
		return 15;
	}

	/**
	 * 导航栏图标的边长(dp)
	 */
	protected int getNavIconSize() {
		return 24;
	}

	/**
	 * 标题栏的高度(dp)
	 */
	protected int getTitleBarHeight() {
		return 48;
	}

	/**
	 * 额外的Title的高度扩展
	 */
	public int getExtraTitleHeight() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initNavigation();

	}

	/**
	 * Content is placed in rootView under the title bar; inflating with a null parent drops the
	 * root element's layout params, so the view gets FrameLayout defaults and fills rootView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View contentView = inflater.inflate(layoutResID, null);
		rootView.addView(contentView);
	}

	@Override
	public void setContentView(View view) {
		rootView.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		rootView.addView(view, params);
	}
}
