/*
 * Counts a FanshapedProgress down in one-second ticks. Each tick sets the dial's remaining seconds
 * and its elapsed time, and onFinish hides the dial and shows the waiting icon.
 */
package com.calrevan.sdk.views;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.calrevan.sdk.R;

/**
 * Ticks a FanshapedProgress down each second; at the end the dial gives way to the waiting icon.
 */
class ProgressCountDownTimer extends CountDownTimer {
    private final FanshapedProgress progress;
    private final ImageView waitingIcon;
    private final long startRemaining;

    ProgressCountDownTimer(FanshapedProgress progress, long millisInFuture, ImageView waitingIcon) {
        super(millisInFuture, 1000);
        this.progress = progress;
        this.waitingIcon = waitingIcon;
        this.startRemaining = millisInFuture / 1000;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long remaining = millisUntilFinished / 1000;
        // Adds the seconds passed since start to the dial's elapsedSeconds. A timer started with
        // 60000 ms and 45000 left turns 10 elapsed into 10 + 60 - 45 = 25.
        progress.setTime((int) (progress.elapsedSeconds + startRemaining - remaining));
        progress.setProgress(remaining);
    }

    @Override
    public void onFinish() {
        progress.setProgress(0);
        progress.setVisibility(View.GONE);
        waitingIcon.setVisibility(View.VISIBLE);
        waitingIcon.setImageResource(R.drawable.consult_wait_icon);
    }
}
