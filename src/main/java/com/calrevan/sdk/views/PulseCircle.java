/*
 * Fills a circle of the host's radius at its centre with the secondary paint. INVISIBLE keeps its
 * layout space while it is not drawn.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * One wave circle of TellPatientConditionProgress; hidden until the animation starts.
 */
class PulseCircle extends View {
    private final TellPatientConditionProgress host;

    PulseCircle(TellPatientConditionProgress host, Context context) {
        super(context);
        this.host = host;
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        canvas.drawCircle(center, getHeight() / 2f, host.radius, host.secondaryFillPaint);
    }
}
