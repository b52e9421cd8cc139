/*
 * A RadioButton that stores its button drawable itself and paints it horizontally centered over
 * the normal content, placed vertically by the view's gravity. Neither setter passes the drawable
 * on to RadioButton, so the base class draws no button of its own.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class RadioButtonCenter extends RadioButton {

    private Drawable buttonDrawable;
    private int buttonDrawableRes;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing 0 loads nothing and leaves any drawable already set in place; it only refreshes
        // the drawable state.
        setButtonDrawable(0);
    }

    @Override
    public void setButtonDrawable(int resid) {
        // 0 always passes so that the state refresh runs; a repeated nonzero id is skipped to
        // avoid reloading it.
        if (resid == 0 || resid != buttonDrawableRes) {
            buttonDrawableRes = resid;
            Drawable d = null;
            if (buttonDrawableRes != 0) {
                d = getResources().getDrawable(buttonDrawableRes);
            }
            setButtonDrawable(d);
        }
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // null is ignored and the previous drawable is kept. The old drawable is detached before
        // the new one gets this view as its callback, so animated drawables redraw this view.
        if (d != null) {
            if (buttonDrawable != null) {
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(getDrawableState());
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            buttonDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();
            int top = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }
            // The drawable is always centered horizontally; width 100 and drawable width 40 give
            // left 30.
            int left = (getWidth() - drawableWidth) / 2;
            buttonDrawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
            buttonDrawable.draw(canvas);
        }
    }
}
