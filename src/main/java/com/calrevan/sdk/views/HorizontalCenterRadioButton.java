/*
 * Draws a radio button's button image centred horizontally in the view, on top of what the
 * standard RadioButton draws. Both setButtonDrawable overloads store the image in this class's own
 * fields, and onDraw positions it from the view's current size and vertical gravity.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class HorizontalCenterRadioButton extends RadioButton {

	private int buttonDrawableResId;
	private Drawable buttonDrawable;
	private Context context;

	public HorizontalCenterRadioButton(Context context) {
		super(context);
		this.context = context;
	}

	public HorizontalCenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setButtonDrawable(int resId) {
		// A zero id always passes this check, while a non-zero id already stored is skipped, so
		// the same resource is not loaded twice.
		if (resId == 0 || resId != buttonDrawableResId) {
			buttonDrawableResId = resId;
			setButtonDrawable(buttonDrawableResId != 0 ? getResources()
					.getDrawable(buttonDrawableResId) : null);
		}
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		// A null drawable is ignored, so the previous image stays in place and keeps being drawn.
		if (d != null) {
			if (buttonDrawable != null) {
				buttonDrawable.setCallback(null);
				unscheduleDrawable(buttonDrawable);
			}
			d.setCallback(this);
			d.setState(getDrawableState());
			d.setVisible(getVisibility() == VISIBLE, false);
			buttonDrawable = d;
			buttonDrawable.setState(null);
			// Ensures the view is at least as tall as the image.
			setMinHeight(buttonDrawable.getIntrinsicHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable buttonDrawable = this.buttonDrawable;
		if (buttonDrawable != null) {
			// Only the vertical gravity bits matter; any other vertical gravity, such as TOP,
			// keeps dy at 0.
			final int verticalGravity = getGravity()
					& Gravity.VERTICAL_GRAVITY_MASK;
			int dy = 0;
			final int height = buttonDrawable.getIntrinsicHeight();
			final int width = buttonDrawable.getIntrinsicWidth();
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				dy = getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				dy = (getHeight() - height) / 2;
				break;
			}
			// Example: a view 100 wide with an image 40 wide gives dx = 30, so the image spans 30
			// to 70.
			int dx = (getWidth() - width) / 2;
			buttonDrawable.setBounds(dx, dy, dx + width, dy + height);
			buttonDrawable.draw(canvas);
		}
	}
}
