/*
 * Draws the centre circle of a TellPatientConditionProgress from the host's paints and flags. It
 * is also the Runnable that counts host.elapsedSeconds up once a second and redraws. run() sleeps,
 * so it must run off the UI thread.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The centre of TellPatientConditionProgress: a filled circle with an outline while the waves run,
 * and the seconds counted while the timer is on (run() counts them up to the timeout).
 */
class ProgressTicker extends View implements Runnable {
    final TellPatientConditionProgress host;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ProgressTicker(TellPatientConditionProgress host, Context context) {
        super(context);
        this.host = host;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // When both colours match, the text would vanish into the fill, so it falls back to grey.
        textPaint.setColor(host.secondaryColor == host.primaryColor ? 0xff666666 : host.secondaryColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, host.radius, host.primaryFillPaint);
        if (host.running) {
            canvas.drawCircle(cx, cy, host.radius, host.outlinePaint);
        }
        if (host.timerActive) {
            textPaint.setTextSize(host.radius / 2);
            // Shifting the baseline by half of ascent plus descent centres the text. An ascent of
            // -30 and a descent of 8 put it 11 px below cy.
            canvas.drawText(host.elapsedSeconds + "\"", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public void run() {
        // With a timeoutMs of 60000, the count stops at 60.
        while (host.timerActive && host.elapsedSeconds * 1000 < host.timeoutMs) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            // Rechecked after the sleep, so stopping the timer mid-second adds no extra second.
            if (!host.timerActive) {
                return;
            }
            host.elapsedSeconds++;
            postInvalidate();
        }
    }
}
