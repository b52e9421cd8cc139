/*
 * Draws a vertical picker. On each onDraw, updateView rebuilds a LinearLayout holding the
 * adapter's views around currentItem, and drawItems paints it shifted so that currentItem sits
 * centred, moved by scrollingOffset. Drags reach doScroll through the GestureDetector; flings,
 * animated setCurrentItem and justify drive the Scroller, whose steps computeScroll also feeds to
 * doScroll. doScroll changes currentItem whenever scrollingOffset passes half an item. When a
 * gesture or Scroller run ends, justify animates the remaining offset back to zero so the wheel
 * stops on an item. Listeners hear item changes, scroll start and finish, and taps.
 */
package com.prinodor.mmbang.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items (from a WheelViewAdapter), the current one in the middle. It is dragged
 * or flung by the finger and always comes to rest on an item; a tap on another item reports it to
 * the click listeners.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	/**
	 * justify skips the animation and snaps directly when the leftover offset is within this many
	 * pixels.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	protected WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached height of one item, taken from the first measured child and 0 until then; once
	 * nonzero it is kept for the life of the view, including across setViewAdapter.
	 */
	private int itemHeight = 0;
	public LinearLayout itemsLayout;
	/**
	 * Adapter index of the layout's first child; set by updateView and read by drawItems.
	 */
	private int firstItem;
	/**
	 * Pixels the items are drawn below their resting place; a positive value moves the wheel
	 * toward earlier items.
	 */
	private int scrollingOffset;
	/**
	 * True from the first scroll step until finishScrolling, so listeners hear one start and one
	 * finish per motion; it also stops an ACTION_UP from counting as a tap.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks the running Scroller run as the snap from justify, so its end finishes scrolling
	 * instead of justifying again.
	 */
	private boolean justifying;
	/** true: the wheel does not move past its first and last items while dragged. */
	private boolean closeHuiTan = false;
	private Paint linePaint;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Scroller position at the previous computeScroll; the difference becomes the doScroll delta,
	 * so it is reset to 0 whenever a run starts from 0.
	 */
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// The fling starts at 0 with the opposite of the finger velocity and no bounds;
				// computeScroll reads it as deltas and justifies when it stops.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				startScrolling();
				invalidate();
				return true;
			}
		});
		// Long press is off so that a held finger keeps getting scroll events.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Dropping the layout makes updateView build a new one for the new adapter; the cached
		// itemHeight is kept.
		itemsLayout = null;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** true stops the wheel at its first and last items instead of letting it be pulled beyond. */
	public void setClolseHuiTan(boolean close) {
		closeHuiTan = close;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		if (index < 0 || index >= itemCount) {
			return;
		}
		if (index != currentItem) {
			if (animated) {
				// Distance to the target plus the present offset, e.g. from item 2 to 5 with
				// 40-pixel items and offset 0 gives 120; doScroll turns the Scroller run into item
				// steps.
				scrollBy((index - currentItem) * getItemHeight() + scrollingOffset);
			} else {
				// The offset is dropped here, which is why doScroll saves and restores its own
				// offset around this call.
				scrollingOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeAllScrollingListeners() {
		scrollingListeners.clear();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void stopScrolling() {
		// Halts the Scroller where it is; computeScroll then has no step, so no justify follows
		// from this run.
		scroller.forceFinished(true);
		justifying = false;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Scrolls the wheel by distance pixels (upward positive) over SCROLLING_DURATION. */
	private void scrollBy(int distance) {
		// Any running animation is dropped and lastScrollY reset, because the new run starts at 0.
		scroller.forceFinished(true);
		lastScrollY = 0;
		justifying = false;
		scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
		startScrolling();
		invalidate();
	}

	/** Moves the wheel back onto the nearest item. */
	private void justify() {
		// Snaps over the remaining offset, e.g. offset 15 starts a run to 15, which computeScroll
		// turns into deltas totalling -15, leaving the offset at 0.
		if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			lastScrollY = 0;
			justifying = true;
			scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
			invalidate();
		} else {
			// Close enough: the offset is zeroed at once and the finish is reported.
			scrollingOffset = 0;
			justifying = false;
			finishScrolling();
		}
	}

	/**
	 * Called by the framework while drawing; it acts only while the Scroller has a step to give.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// The Scroller position grows opposite to scrollingOffset, hence previous minus
			// current.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A finished fling or scrollBy run is followed by justify; a finished justify run ends
			// the motion.
			if (!scroller.isFinished()) {
				postInvalidate();
			} else if (!justifying) {
				justify();
			} else {
				scrollingOffset = 0;
				justifying = false;
				finishScrolling();
			}
		}
	}

	private void doScroll(int delta) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// With 40-pixel items, offset 95 gives count 2 and remainder 15, within half, so two items
		// move and the offset becomes 15; offset 70 gives count 1 and remainder 30, past half, so
		// count becomes 2 and the offset -10.
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Without a known height, the offset has grown but no item changes.
		if (itemHeight == 0) {
			return;
		}
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		// Past either end the item clamps to 0 or the last index and count shrinks to match, e.g.
		// at item 1 with offset 130 count becomes 1, leaving an offset of 90.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		// Saved because setCurrentItem zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		// A positive offset beyond the view height is folded to between one and two heights, e.g.
		// height 200 turns 450 into 250.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
		// With closeHuiTan set, a pull past the first or last item leaves no offset, so the wheel
		// stays put.
		if (closeHuiTan && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == itemCount - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Disabled or adapter-less wheels still consume the touch.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a fling or snap where it is and the finger takes over.
			scroller.forceFinished(true);
			justifying = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the gesture once the finger moves.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// No scroll since touch-down counts as a tap, rounded to whole items from the centre,
			// e.g. with 40-pixel items, 50 pixels below centre gives (50+20)/40 = 1, the next
			// item.
			if (!isScrollingPerformed) {
				int distance = (int) event.getY() - getHeight() / 2;
				if (distance > 0) {
					distance += getItemHeight() / 2;
				} else {
					distance -= getItemHeight() / 2;
				}
				int items = getItemHeight() == 0 ? 0 : distance / getItemHeight();
				// Taps on the current item or beyond either end report nothing.
				if (items != 0 && currentItem + items >= 0 && currentItem + items < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, currentItem + items);
					}
				}
			}
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A drag that ends with no Scroller run is snapped here; after a fling, computeScroll
		// justifies once the fling stops.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
				&& isScrollingPerformed) {
			justify();
		}
		return true;
	}

	protected int getItemHeight() {
		// Tries the cache first, then the first child's measured height, then an uncached share of
		// the view height, e.g. 200 pixels and 5 visible items give 40.
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			if (itemHeight != 0) {
				return itemHeight;
			}
		}
		return getHeight() / Math.max(1, visibleItems);
	}

	/** Fills the items layout with the items around the current one and lays it out. */
	protected void updateView() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		itemsLayout.removeAllViews();
		// With 5 visible items half is 3, giving rows currentItem-3 to +3; each whole item of
		// positive offset adds a row above and each of negative offset a row below.
		int half = visibleItems / 2 + 1;
		int itemOffset = getItemHeight() == 0 ? 0 : scrollingOffset / getItemHeight();
		firstItem = currentItem - half - Math.max(0, itemOffset);
		int last = currentItem + half - Math.min(0, itemOffset);
		for (int i = firstItem; i <= last; i++) {
			// The null convertView means every row is a fresh view on each frame.
			View view = viewAdapter.getItem(i, null, itemsLayout);
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		// First measure with unbounded height to learn each child's natural height.
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemHeight == 0) {
			for (int i = 0; i < itemsLayout.getChildCount() && itemHeight == 0; i++) {
				itemHeight = itemsLayout.getChildAt(i).getMeasuredHeight();
			}
		}
		// items out of range are empty views; give them the height of a real item
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			if (child.getMeasuredHeight() != itemHeight) {
				child.getLayoutParams().height = itemHeight;
			}
		}
		// Measured again so the changed heights count, then laid out at full width from the top.
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
	}

	protected void drawItems(Canvas canvas) {
		canvas.save();
		// Where currentItem's row starts, less the space that centres it, e.g. 3 rows above,
		// 40-pixel items and a 200-pixel view give 120 + (40-200)/2 = 40, putting the row at 80 to
		// 120.
		int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	protected void drawCenterRect(Canvas canvas) {
		// Two lines one item apart around the middle frame the current item.
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		canvas.drawLine(0, center - offset, getWidth(), center - offset, linePaint);
		canvas.drawLine(0, center + offset, getWidth(), center + offset, linePaint);
	}

	/** Makes the paint of the default centre lines. */
	protected void initResourcesIfNecessary() {
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(0xFFCCCCCC);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An exact height is kept; otherwise item 0's measured height times visibleItems is used,
		// capped by the given size under AT_MOST, e.g. 40 pixels and 5 items give 200.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && viewAdapter != null
				&& viewAdapter.getItemsCount() > 0) {
			// A separate, unattached view from the adapter, used only for measuring.
			View item = viewAdapter.getItem(0, null, null);
			if (item != null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int wanted = item.getMeasuredHeight() * visibleItems;
				height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn, not even the lines, until the adapter has items.
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			initResourcesIfNecessary();
			// Runs before drawItems on every frame because drawItems needs the layout and
			// firstItem it sets.
			updateView();
			drawItems(canvas);
			drawCenterRect(canvas);
		}
	}
}
