package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text that scrolls up to each new text it is given; stop() shows new texts without the
 * scroll until resume().
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private static final int ANIM_DURATION = 300;
	private boolean animating = true;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// Animations are set at construction, so new texts scroll until stop is called.
		resume();
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(0xFF555555);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return textView;
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height. 1 to 0 comes in from one height below,
		// and 0 to -1 leaves one height upward.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		return animation;
	}

	@Override
	public void setText(CharSequence text) {
		if (animating) {
			// the next child by getDisplayedChild, the one setDisplayedChild shows (Robolectric keeps the shown
			// child apart from the field that TextSwitcher's own setText reads, and would show the empty child)
			int next = (getDisplayedChild() + 1) % getChildCount();
			((TextView) getChildAt(next)).setText(text);
			// Shows the child just filled. The factory gives the switcher two children, so with
			// child 0 shown, next alternates 1, 0, 1.
			setDisplayedChild(next);
		} else {
			// setCurrentText changes the shown child's text without a switch, so no animation
			// plays.
			setCurrentText(text);
		}
	}

	public void resume() {
		animating = true;
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	public void stop() {
		animating = false;
		setInAnimation(null);
		setOutAnimation(null);
	}
}
