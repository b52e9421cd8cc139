/*
 * Vertical drags on this layout reveal or hide a top menu (child 0) over a content panel (child 1)
 * by changing the content's bottomMargin. onInterceptTouchEvent takes a downward drag away from
 * the inner VerticalScrollView when it is at its top. onTouchEvent then uses checkSlideState to
 * pick a slide mode and moves the margin as the finger moves. On release it finishes opening or
 * closing, usually through SlideMenuTask, which steps the margin on a worker thread and applies
 * each step on the UI thread. isUpMenuVisible, isSliding and isShowUpMenu are shared by all of
 * these, and onLayout must have run with a change before any touch, because it looks up every
 * child view.
 */
package com.prinodor.mmbang.o2o.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;

import unnamed.AppUtil;
import unnamed.DensityUtil;

/**
 * 上下拉自定义视图
 */
@SuppressWarnings("unused")
public class UpAndDownSlidinglayout extends RelativeLayout implements
		View.OnTouchListener {

	private View mBindView;
	private ImageView iv, add_iv;
	private RelativeLayout rl;
	private VerticalScrollView vscrollview;
	private LinearLayout content;

	private ImageView iv_header, iv_header_first;

	/**
	 * Built once in the constructor and reused; only myContentUpAnimation is started directly, and
	 * it starts myHeaderAnimation itself.
	 */
	private TranslateAnimation myContentDownAnimation,
			myContentUpAnimation, myHeaderAnimation;

	public View getUpMenuLayout() {
		return upMenuLayout;
	}

	public View getContentLayout() {
		return contentLayout;
	}

	public ImageView getIv() {
		return iv;
	}

	public RelativeLayout.LayoutParams getContentLayoutParams() {
		return contentLayoutParams;
	}

	public ViewGroup.MarginLayoutParams getUpMenuLayoutParams() {
		return upMenuLayoutParams;
	}

	private VelocityTracker mVelocityTracker;

	private View upMenuLayout, downMenuLayout, contentLayout,
			view_white_backgroud;

	private ImageButton down, up;

	private ViewGroup.MarginLayoutParams upMenuLayoutParams,
			downMenuLayoutParams;

	private RelativeLayout.LayoutParams contentLayoutParams;

	private float startY, currentY, distanceY;

	private int touchSlop;

	/**
	 * Set once a drag passes touchSlop, which locks slideState for the rest of the gesture;
	 * cleared when a slide finishes or the animated close begins.
	 */
	private boolean isSliding;

	private boolean isUpMenuVisible;

	private boolean isDownMenuVisible;

	/**
	 * Reset to DO_NOTHING on every ACTION_DOWN, so a release without a committed drag changes
	 * nothing.
	 */
	private int slideState;

	/**
	 * Compared with getScrollVelocity, which is measured in pixels per second.
	 */
	public static final int SNAP_VELOCITY = 200;

	public static final int SHOW_UP_MENU = 1;

	public static final int SHOW_DOWN_MENU = 2;

	public static final int HIDE_UP_MENU = 3;

	public static final int HIDE_DOWN_MENU = 4;

	public static final int DO_NOTHING = 0;

	/**
	 * Read from iv's height in onLayout; it lowers the distance needed in shouldScrollToUpMenu.
	 */
	private int ivTopHeight;

	private int screenWidth;

	private int screenHeight;

	private PicWallScrollView scrollview;

	/**
	 * Magnitude of the bottomMargin when the menu is fully open.
	 */
	private int hideH;

	private Context context;

	private int scrollY;

	/**
	 * True while a SlideMenuTask runs; dispatchTouchEvent drops every touch until onPostExecute
	 * clears it.
	 */
	private boolean isShowUpMenu;

	private boolean canScrollContent = false;
	private OnScrollToContentFromUpMenuListener onScrollToContentFromUpMenuListener;

	public UpAndDownSlidinglayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Example: a 1080x1920 screen where 50dp is 150px gives 1920 - 540 + 2 - 150 = 1232.
		hideH = screenHeight - screenWidth / 2 + 2 - DensityUtil.dip2px(context, 50.0F);
		Log.v("screenHeight", "screenHeight=" + screenHeight);
		// A fixed count of raw pixels, so the slop is not scaled by screen density.
		touchSlop = 10;

		// The header drops from half a screen width above its place, beginning 150 ms after the
		// content animation starts.
		myHeaderAnimation = new TranslateAnimation(0, 0, -screenWidth / 2, 0);
		myHeaderAnimation.setDuration(350);
		myHeaderAnimation.setStartOffset(150);
		myHeaderAnimation.setInterpolator(new LinearInterpolator());

		// The content rises from 50dp above the screen bottom to its resting place over 500 ms.
		myContentUpAnimation = new TranslateAnimation(0, 0, screenHeight
				- AppUtil.dip2px(context, 50), 0);
		myContentUpAnimation.setDuration(500);
		myContentUpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The closed state is applied at once (margin 0, menu flag false), so the
				// animation only plays the panel into a position it already holds.
				iv_header_first.startAnimation(myHeaderAnimation);
				iv.setVisibility(View.INVISIBLE);
				rl.setVisibility(View.INVISIBLE);
				isUpMenuVisible = false;
				contentLayoutParams.bottomMargin = 0;
				contentLayout.setLayoutParams(contentLayoutParams);
				view_white_backgroud.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores the closed-state controls and scrolls the picture scroller back to its
				// top before notifying the listener.
				iv.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				down.setVisibility(View.VISIBLE);
				up.setVisibility(View.INVISIBLE);
				rl.setBackgroundResource(R.drawable.background_arrow_down);
				vscrollview.setUpMenuVisibale(false);
				scrollview.scrollTo(0, 0);
				view_white_backgroud.setVisibility(View.VISIBLE);
				add_iv.setVisibility(View.VISIBLE);

				if (onScrollToContentFromUpMenuListener != null) {
					onScrollToContentFromUpMenuListener
							.onScrollToContentFromUpMenu();
				}
			}
		});
	}

	public void setScrollEvent(View bindView) {
		mBindView = bindView;
		mBindView.setOnTouchListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false turns down the whole gesture, so neither this view nor its children
		// react during an automatic slide.
		if (isShowUpMenu) {
			return false;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	private float xDistance, yDistance;
	private float xDown, yDown, xStart, yStart, xMove, yMove, yUp;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayout1-onInterceptTouchEvent-ACTION_DOWN");
			xDistance = yDistance = 0f;
			xStart = event.getX();
			yStart = event.getY();
			// Only a gesture that starts with the inner scroller at its top and the menu hidden
			// may be taken over to open the menu.
			if (vscrollview.getScrollY() == 0 && !isUpMenuVisible) {
				canScrollContent = true;
			} else {
				canScrollContent = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayout1-onInterceptTouchEvent-ACTION_MOVE");
			final float curX = event.getX();
			final float curY = event.getY();

			// Each move adds its full offset from the start point, not from the previous event, so
			// the sums compare the overall direction of the gesture; mostly horizontal gestures
			// stay with the children.
			xDistance += Math.abs(curX - xStart);
			yDistance += Math.abs(curY - yStart);

			if (xDistance > yDistance) {
				return intercepted;
			} else {
				// A downward move is taken over here, and the rest of the gesture goes to
				// onTouchEvent.
				if (canScrollContent && curY > yStart) {
					return true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayout1-onInterceptTouchEvent-ACTION_UP");
			canScrollContent = false;
			break;
		}
		
		intercepted = super.onInterceptTouchEvent(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is fed to the tracker, which is recycled on ACTION_UP and obtained again on
		// the next event.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayout1-onTouchEvent-ACTION_DOWN");
			xDown = event.getX();
			yDown = event.getY();
			slideState = DO_NOTHING;
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayout1-onTouchEvent-ACTION_MOVE");
			xMove = event.getX();
			yMove = event.getY();
			// 对比按下和移动的范围后执行相应操作
			int moveDistanceX = (int) (xMove - xStart);
			// Distances are measured from xStart and yStart, which only onInterceptTouchEvent sets
			// on ACTION_DOWN.
			int moveDistanceY = (int) (yMove - yStart);
			System.out.println("yStart=" + yStart + "yMove=" + yMove);
			checkSlideState(moveDistanceX, moveDistanceY);
			switch (slideState) {
			case SHOW_UP_MENU:
				// The content is aligned to the parent bottom, so a negative bottom margin pushes
				// it down and shows the menu above it; dragging 300px down gives -300.
				contentLayoutParams.bottomMargin = -moveDistanceY;
				checkUpMenuBorder();
				contentLayout.setLayoutParams(contentLayoutParams);
				break;
			case HIDE_UP_MENU:
				// Starts from the fully open margin; with hideH 1232, dragging up 200px
				// (moveDistanceY -200) gives -1032.
				contentLayoutParams.bottomMargin = -hideH
						- moveDistanceY;
				checkUpMenuBorder();
				contentLayout.setLayoutParams(contentLayoutParams);
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayout1-onTouchEvent-ACTION_UP");
			yUp = event.getY();
			int upDistanceY = (int) (yUp - yStart);
			// A release only snaps the panel when a slide mode was committed during the drag.
			if (isSliding) {
				switch (slideState) {
				case SHOW_UP_MENU:
					if (shouldScrollToUpMenu()) {
						scrollToUpMenu();
					} else {
						scrollToContentFromUpMenu();
					}
					break;
				case HIDE_UP_MENU:
					if (shouldScrollToContentFromUpMenu()) {
						scrollToContentFromUpMenu();
					} else {
						scrollToUpMenu();
					}
					break;
				default:
					break;
				}
			}
			recycleVelocityTracker();

			break;
		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture, including ACTION_UP, coming to this
		// view.
		return true;
	}

	@SuppressWarnings("deprecation")
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 检查滑动状态
	 * 
	 * @param moveDistanceX
	 * @param moveDistanceY
	 */
	private void checkSlideState(int moveDistanceX, int moveDistanceY) {
		// The mode is chosen once per gesture, from the first move that passes touchSlop in the
		// direction that matches the current menu state.
		if (isUpMenuVisible) {
			System.out.println("isUpMenuVisible=" + isUpMenuVisible);
			// 上方导航菜单已显示时，向上滑动进入隐藏上方菜单的滑动模式
			if (!isSliding && Math.abs(moveDistanceY) >= touchSlop
					&& moveDistanceY < 0) {
				isSliding = true;
				slideState = HIDE_UP_MENU;
			}
		} else {
			System.out.println("isUpMenuVisible=" + isUpMenuVisible);
			// 上方导航菜单隐藏时，向下滑动进入显示上方菜单的滑动模式
			if (!isSliding && Math.abs(moveDistanceY) >= touchSlop
					&& moveDistanceY > 0) {
				System.out.println("moveDistanceY===" + moveDistanceY);
				isSliding = true;
				slideState = SHOW_UP_MENU;
				// Moving the alignment from top to bottom is what lets bottomMargin shift the
				// content downward.
				contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				contentLayout.setLayoutParams(contentLayoutParams);
				upMenuLayout.setVisibility(View.VISIBLE);
				view_white_backgroud.setVisibility(View.INVISIBLE);
				iv.setVisibility(View.INVISIBLE);
				down.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 检查顶部导航菜单回弹的边界
	 */
	private void checkUpMenuBorder() {
		// Keeps the margin between -upMenuLayoutParams.height and 0; with a menu 1770px high,
		// -2000 becomes -1770 and 40 becomes 0.
		if (contentLayoutParams.bottomMargin > 0) {
			contentLayoutParams.bottomMargin = 0;
		} else if (contentLayoutParams.bottomMargin < -upMenuLayoutParams.height) {
			contentLayoutParams.bottomMargin = -upMenuLayoutParams.height;

		}
	}

	/**
	 * 检查底部导航菜单回弹的边界
	 */
	private void checkDownMenuBorder() {
		if (contentLayoutParams.topMargin > 0) {
			contentLayoutParams.topMargin = 0;
		} else if (contentLayoutParams.topMargin < -downMenuLayoutParams.height) {
			contentLayoutParams.topMargin = -downMenuLayoutParams.height;
		}
	}

	/**
	 * 判断是否应该滑动到上方导航菜单
	 */
	private boolean shouldScrollToUpMenu() {
		Log.v("movedis", "LoyUp - yStart=" + (yUp - yStart) + "------------"
				+ (screenHeight - ivTopHeight) / 2);
		// Example: with a 1920px screen and a 200px iv, the menu opens after a drag of more than
		// 860px or on a fast enough swipe; otherwise it springs back.
		return yUp - yStart > (screenHeight - ivTopHeight) / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 判断是否应该滑动到底部导航菜单
	 */
	private boolean shouldScrollToDownMenu() {
		return yDown - yUp > downMenuLayoutParams.height / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 判断是否应该从顶部导航菜单回到内容布局
	 */
	private boolean shouldScrollToContentFromUpMenu() {
		// The menu closes if the finger moved up more than half the menu height between
		// onTouchEvent's ACTION_DOWN and the release, or the swipe was fast.
		return yDown - yUp > upMenuLayoutParams.height / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 判断是否应该从底部导航菜单回到内容面板
	 */
	private boolean shouldScrollToContentFromDownMenu() {
		return yUp - yDown > downMenuLayoutParams.height / 2
				|| getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 获取X方向滑动速度的绝对值
	 */
	private int getScrollVelocity() {

		// The 1000 sets the units to pixels per second; only the size of the horizontal component
		// is returned.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 使当前线程休眠指定的毫秒数
	 * 
	 * @param millis
	 */
	private void sleep(long millis) {
		try {
			// Runs on the AsyncTask worker thread and spaces out the steps, so blocking there does
			// not stall drawing.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消绑定视图的按下和焦点状态
	 */
	private void unFocusBindView() {
		// Called after each step so the bound view does not stay pressed or focused while the
		// panel moves under the finger.
		if (mBindView != null) {
			mBindView.setPressed(false);
			mBindView.setFocusable(false);
			mBindView.setFocusableInTouchMode(false);
		}
	}

	/**
	 * 启动显示上方导航菜单的异步任务
	 */
	public void scrollToUpMenu() {
		// Negative steps shrink the margin toward -hideH, which opens the menu; screens wider than
		// 800px use bigger steps.
		if (screenWidth > 800) {
			new SlideMenuTask().execute(-50);
		} else {
			new SlideMenuTask().execute(-30);
		}
	}

	/**
	 * 从上方导航菜单滑动回内容面板
	 */
	public void scrollToContentFromUpMenu() {

		// When the menu is open and the picture scroller is more than half a screen width down,
		// the content is animated back instead of stepped back.
		if (isUpMenuVisible && scrollview.getScrollY() > screenWidth / 2) {
			isSliding = false;
			content.startAnimation(myContentUpAnimation);
		} else {
			if (screenWidth > 800) {
				new SlideMenuTask().execute(50);
			} else {
				new SlideMenuTask().execute(30);
			}
		}

	}

	/**
	 * 实现上方导航菜单滑动的异步任务
	 */
	class SlideMenuTask extends AsyncTask<Integer, Integer, Integer> {
		@SuppressLint("NewApi") @Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, hiding the arrow controls for the
			// length of the slide.
			down.setVisibility(View.INVISIBLE);
			up.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.INVISIBLE);
			rl.setVisibility(View.INVISIBLE);
			if (!isUpMenuVisible) {
				view_white_backgroud.setVisibility(View.INVISIBLE);
				scrollview.scrollTo(0, vscrollview.getScrollY());
			} else {
				vscrollview.scrollBy(0, 30);
				view_white_backgroud.setVisibility(View.INVISIBLE);
			}
		}

		@SuppressLint("NewApi") @Override
		protected Integer doInBackground(Integer... speed) {
			isShowUpMenu = true;
			// Begins from wherever the drag left the margin.
			int leftMargin = contentLayoutParams.bottomMargin;
			int movevy = 30;
			scrollY = scrollview.getScrollY();
			// 根据传入的速度来滚动界面，当滚动到达上边界或下边界时，跳出循环。
			if (speed[0] < 0) {
				// Opening first jumps the margin a further 150px before the first step.
				leftMargin = leftMargin - 150;
			}
			// Example, opening with speed -50 from -300: -500, -550, and so on, until a value
			// falls below -hideH and the loop stops. Closing stops as soon as the margin rises
			// above -160, so the last stretch is skipped.
			while (true) {
				leftMargin = leftMargin + speed[0];

				if (speed[0] < 0) {
					if (leftMargin < -hideH) {
						leftMargin = -hideH;
						break;
					}
				} else {
					if (leftMargin > -160 || leftMargin > 0) {
						break;
					}
				}
				// publishProgress hands the step to onProgressUpdate on the UI thread; the layout
				// params are not changed from this thread.
				publishProgress(leftMargin, movevy, speed[0]);
				sleep(13);
			}
			// The final margin is forced to the exact end state, 0 or -hideH, whatever the last
			// step was.
			if (speed[0] > 0) {
				isUpMenuVisible = false;
				leftMargin = 0;
			} else {
				leftMargin = -hideH;
				isUpMenuVisible = true;
			}
			isSliding = false;
			return leftMargin;
		}

		@SuppressLint("NewApi") @Override
		protected void onProgressUpdate(Integer... leftMargin) {

			// While closing, the inner scroller moves 10px per step until it catches up with the
			// picture scroller's offset.
			if (leftMargin[2] > 0
					&& vscrollview.getScrollY() < scrollview.getScrollY()) {
				vscrollview.scrollBy(0, 10);
			}

			contentLayoutParams.bottomMargin = leftMargin[0];
			contentLayout.setLayoutParams(contentLayoutParams);
			unFocusBindView();
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(Integer leftMargin) {
			contentLayoutParams.bottomMargin = leftMargin;
			contentLayout.setLayoutParams(contentLayoutParams);
			isShowUpMenu = false;
			// Open state: only the up arrow and the arrow row show, and VerticalScrollView is told
			// the menu is open so it handles closing swipes.
			if (isUpMenuVisible) {
				iv.setVisibility(View.INVISIBLE);
				rl.setVisibility(View.VISIBLE);
				rl.setBackgroundResource(R.drawable.background_arrow_down2);
				up.setVisibility(View.VISIBLE);
				vscrollview.scrollTo(0, 0);
				vscrollview.setUpMenuVisibale(true);
				view_white_backgroud.setVisibility(View.INVISIBLE);
				add_iv.setVisibility(View.INVISIBLE);

			} else {
				// Closed state: the inner scroller takes the picture scroller's offset before that
				// scroller is reset to the top.
				vscrollview.scrollTo(0, scrollview.getScrollY());
				iv.setVisibility(View.VISIBLE);
				down.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				rl.setBackgroundResource(R.drawable.background_arrow_down);
				vscrollview.setUpMenuVisibale(false);
				scrollview.scrollTo(0, 0);
				view_white_backgroud.setVisibility(View.VISIBLE);
				add_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fired only at the end of the animated close, not when SlideMenuTask closes the menu.
	 */
	public interface OnScrollToContentFromUpMenuListener {
		void onScrollToContentFromUpMenu();
	}

	public void setOnScrollToContentFromUpMenuListener(
			OnScrollToContentFromUpMenuListener onScrollToContentFromUpMenuListener) {
		this.onScrollToContentFromUpMenuListener = onScrollToContentFromUpMenuListener;
	}

	public boolean isUpLayoutVisible() {
		return isUpMenuVisible;
	}

	public boolean isDownLayoutVisible() {
		return isDownMenuVisible;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Views are looked up only on a changed layout, so a touch before the first layout would
		// find these fields null.
		if (changed) {
			// 获取顶部导航菜单布局对象及其布局参数
			upMenuLayout = getChildAt(0);
			upMenuLayoutParams = (MarginLayoutParams) upMenuLayout
					.getLayoutParams();
			// Menu and content both get the screen height minus 50dp; on a 1920px screen where
			// 50dp is 150px, that is 1770px.
			upMenuLayoutParams.height = screenHeight
					- DensityUtil.dip2px(context, 50.0F);
			upMenuLayout.setLayoutParams(upMenuLayoutParams);
			Log.v("upMenuLayoutParams.height", "upMenuLayoutParams.height="
					+ upMenuLayoutParams.height);

			// 获取底部内容布局对象及其布局参数
			contentLayout = getChildAt(1);
			contentLayoutParams = (LayoutParams) contentLayout
					.getLayoutParams();
			contentLayoutParams.height = screenHeight
					- DensityUtil.dip2px(context, 50.0F);
			contentLayout.setLayoutParams(contentLayoutParams);
			down = (ImageButton) findViewById(R.id.down);
			up = (ImageButton) findViewById(R.id.up);
			scrollview = (PicWallScrollView) findViewById(R.id.pwscrollview);
			vscrollview = (VerticalScrollView) findViewById(R.id.vscrollview);
			iv = (ImageView) findViewById(R.id.iv_upcontent);
			iv_header_first = (ImageView) findViewById(R.id.iv_header_first);
			iv_header = (ImageView) findViewById(R.id.iv_header);
			rl = (RelativeLayout) findViewById(R.id.rl);
			content = (LinearLayout) findViewById(R.id.content);
			view_white_backgroud = findViewById(R.id.view_white_backgroud);
			add_iv = (ImageView) findViewById(R.id.add_iv);
			// Read after super.onLayout, so the image already has its measured height.
			ivTopHeight = iv.getHeight();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the bound view run its own touch handling; setScrollEvent only
		// attaches this listener.
		return false;
	}
}
