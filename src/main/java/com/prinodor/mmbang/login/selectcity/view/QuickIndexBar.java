/*
 * Draws the 27 labels in equal cells from top to bottom, and onTouchEvent maps a touch's y
 * position to the same cells. touchIndex is shared by both: touch sets it to the current cell, and
 * onDraw paints that cell darker. The listener fires only when the cell changes, and any event
 * other than down or move clears the highlight. The listener is optional; without one, the bar
 * still highlights cells.
 */
package com.prinodor.mmbang.login.selectcity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: "#" and A to Z from top to bottom. Touching or dragging
 * over a letter tells the LetterSelectListener, once for each new letter.
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface LetterSelectListener {
        void onLetterChanged(String letter);
    }

    private LetterSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is touched, which matches no cell, so nothing is highlighted.
     */
    private int touchIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 is scaled by scaledDensity to get pixels, so the label size follows the user's font
        // size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterListener(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a height of 540 px each of the 27 cells is 20 px tall.
        float cellHeight = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // ascent is negative, so subtracting (ascent + descent) / 2 centers the glyph on the
            // cell's middle; with 20 px cells, "A" (i = 1) is centered at y = 30.
            float y = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
            paint.setColor(i == touchIndex ? Color.DKGRAY : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 20 px cells, y = 45 gives index 2, "B"; y below the view gives 27 or more
                // and is rejected, and a small negative y truncates to 0, "#".
                int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
                // Comparing with touchIndex stops repeat callbacks while a drag stays inside one
                // cell.
                if (index >= 0 && index < LETTERS.length && index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            default:
                // Up, cancel and other actions clear the highlight, so the next touch on the same
                // letter fires the listener again.
                touchIndex = -1;
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving the move events that
        // follow a down.
        return true;
    }
}
