/*
 * Draws a centred row of a left bitmap and one line of text in place of TextView's usual
 * rendering, and swaps bitmap and text colour while pressed. setText and setTextColor keep the
 * cached text size in step with the paint, onDraw reads it together with currentBitmap, and
 * onTouchEvent flips currentBitmap and the paint colour.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrevan.sdk.R;

import java.lang.ref.WeakReference;

public class DrawableTextView extends TextView {

    private String text = "";
    /**
     * Drawing and touch handling read these weak references, while normalBitmapHeld and
     * pressedBitmapHeld keep the decoded bitmaps reachable as long as this view holds them.
     */
    private WeakReference<Bitmap> normalBitmap;
    private WeakReference<Bitmap> pressedBitmap;
    private WeakReference<Bitmap> currentBitmap;
    private Bitmap normalBitmapHeld;
    private Bitmap pressedBitmapHeld;

    private int normalColor = getResources().getColor(R.color.eku_sdk_diagnosis_dialog_object_select_item_color);
    /**
     * Stays -1, opaque white as a packed ARGB int, unless setTextColor is called, and is applied
     * on every press.
     */
    private int pressedColor = -1;

    private int textWidth = 0;
    private int textHeight = 0;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateTextBounds() {
        textWidth = (int) getPaint().measureText(text);
        Rect bounds = new Rect();
        // Height comes from the first character only, not from the whole string.
        getPaint().getTextBounds(text, 0, 1, bounds);
        textHeight = bounds.height();
    }

    public void setText(String text) {
        this.text = text;
        updateTextBounds();
        invalidate();
    }

    public void setDrawableLeftId(int normaId, int pressedId) {
        normalBitmapHeld = BitmapFactory.decodeResource(getResources(), normaId);
        normalBitmap = new WeakReference<Bitmap>(normalBitmapHeld);
        // A pressedId of -1 means no pressed image; any pressed bitmap from an earlier call is
        // then kept.
        if (pressedId != -1) {
            pressedBitmapHeld = BitmapFactory.decodeResource(getResources(), pressedId);
            pressedBitmap = new WeakReference<Bitmap>(pressedBitmapHeld);
        }
        currentBitmap = normalBitmap;
        invalidate();
    }

    public void setTextColor(int normal, int pressed) {
        this.normalColor = normal;
        this.pressedColor = pressed;
        getPaint().setColor(normal);
        updateTextBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView's own drawing is skipped.
        if (currentBitmap == null || currentBitmap.get() == null) {
            // With no live bitmap nothing is drawn, the text included.
            return;
        }
        int width = currentBitmap.get().getWidth();
        int height = currentBitmap.get().getHeight();
        int totalHeight = getHeight();
        int paddingLeft = getCompoundDrawablePadding();
        int totalWidth = getWidth();

        // Centres bitmap, padding and text as one block: width 300, bitmap 40, padding 10 and text
        // 100 give x = (300 - 150) / 2 = 75, and the text starts at 125.
        int leftDrawableX = (totalWidth - (width + paddingLeft + textWidth)) >> 1;
        int textX = leftDrawableX + width + paddingLeft;

        canvas.drawBitmap(currentBitmap.get(), leftDrawableX, ((totalHeight >> 1) - (height >> 1)), getPaint());
        // The baseline sits half the glyph height below the centre line, and the colour is
        // whatever onTouchEvent last set on the shared paint.
        canvas.drawText(text, textX, (totalHeight >> 1) + (textHeight >> 1), getPaint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (pressedBitmap != null && pressedBitmap.get() != null) {
                currentBitmap = pressedBitmap;
            }
            // The colour changes even without a pressed bitmap; events other than down and up
            // change neither bitmap nor colour.
            getPaint().setColor(pressedColor);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (normalBitmap != null && normalBitmap.get() != null) {
                currentBitmap = normalBitmap;
            }
            getPaint().setColor(normalColor);
        }
        invalidate();

        return super.onTouchEvent(motionEvent);
    }
}
