/*
 * Draws a pulsing progress indicator. The constructor reads a radius, a stroke width and three
 * colors from styled attributes and builds package-visible fill and stroke paints. It then adds
 * two PulseCircle children and a ProgressTicker, all sharing one centered square size.
 * startAnimation plays a set that scales each circle from 1x to 2x while fading it out, with the
 * two circles half a cycle apart. startTimer runs the ticker on a new thread; reset, cancelLoading
 * and stopAnimation change the flags and request a redraw.
 */
package com.calrevan.sdk.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.calrevan.sdk.R;

import java.util.ArrayList;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

/**
 * AnimatorSet and ObjectAnimator need API 11, which this annotation declares.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TellPatientConditionProgress extends RelativeLayout {
    // Set animation duration to 1.5 seconds and the stagger delay to 1/2 of the
    // animation duration
    private static final int ANIMATION_DURATION = 1500;

    // Delay between the starts of the wave cycles
    private int staggerDelay;
    int timeoutMs;

    private AnimatorSet animatorSet = new AnimatorSet();
    private ArrayList<Animator> animators = new ArrayList<Animator>();

    boolean running = false;
    boolean timerActive = false;

    int elapsedSeconds = 0;

    float radius;
    private float strokeWidth;
    int primaryColor;
    int secondaryColor;
    private int tertiaryColor;

    Paint primaryFillPaint;
    Paint secondaryFillPaint;
    Paint primaryStrokePaint;
    Paint secondaryStrokePaint;

    Paint outlinePaint;


    private ProgressTicker centerView;

    private LayoutParams layoutParams;


    public TellPatientConditionProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.eku_sdk_TellPatientConditionProgress, 0, 0);

        // Values are read by index within the styleable array. getDimension returns pixels, and
        // the defaults 49 and 1 are used as pixels without conversion.
        radius = attributes.getDimension(2, 49.0f);
        strokeWidth = attributes.getDimension(1, 1.0f);

        primaryColor = attributes.getColor(3, 0xffffffff);
        secondaryColor = attributes.getColor(5, 0xffffffff);
        tertiaryColor = attributes.getColor(6, 0xffffffff);

        attributes.recycle();


        primaryFillPaint = new Paint();
        primaryFillPaint.setAntiAlias(true);
        primaryFillPaint.setColor(primaryColor);
        primaryFillPaint.setStyle(Paint.Style.FILL);
        primaryFillPaint.setStrokeWidth(strokeWidth);

        secondaryFillPaint = new Paint();
        secondaryFillPaint.setAntiAlias(true);
        secondaryFillPaint.setColor(secondaryColor);
        secondaryFillPaint.setStyle(Paint.Style.FILL);
        secondaryFillPaint.setStrokeWidth(strokeWidth);


        primaryStrokePaint = new Paint();
        primaryStrokePaint.setAntiAlias(true);
        primaryStrokePaint.setColor(primaryColor);
        primaryStrokePaint.setStyle(Paint.Style.STROKE);
        primaryStrokePaint.setStrokeWidth(strokeWidth);

        secondaryStrokePaint = new Paint();
        secondaryStrokePaint.setAntiAlias(true);
        // This stroke paint takes tertiaryColor rather than secondaryColor.
        secondaryStrokePaint.setColor(tertiaryColor);
        secondaryStrokePaint.setStyle(Paint.Style.STROKE);
        secondaryStrokePaint.setStrokeWidth(strokeWidth);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(primaryColor);
        outlinePaint.setStrokeWidth(strokeWidth);
        // The square covers the circle plus its stroke on both sides; the defaults give 2 * (49 +
        // 1) = 100 px. The same params object is reused for every child, each centered in the
        // parent.
        int diameter = (int) (2 * (this.radius + this.strokeWidth));
        layoutParams = new LayoutParams(diameter, diameter);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Must run before the next line, since it creates centerView, which is null until then.
        initAnimations();
        // Added after the two circles, so it is drawn above them.
        addView(centerView, layoutParams);
    }

    @TargetApi(11)
    private void initAnimations() {
        // Gives 750 ms: circle 0 starts at once and circle 1 after 750 ms, so one wave is half
        // grown when the next begins.
        staggerDelay = ANIMATION_DURATION / 2;
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new LinearInterpolator());

        // Configure the child views for rendering the waves with animations
        for (int i = 0; i < 2; i++) {

            PulseCircle child = new PulseCircle(this, getContext());
            addView(child, layoutParams);

            // Each circle's scale and alpha animators share duration, delay and linear timing, so
            // every wave doubles in size exactly as it fades to transparent, then restarts.
            ObjectAnimator radiusAnimatorX = ObjectAnimator.ofFloat(child, "scaleX", new float[]{1.0f, 2f});
            radiusAnimatorX.setRepeatCount(Animation.INFINITE);
            radiusAnimatorX.setRepeatMode(Animation.RESTART);
            radiusAnimatorX.setStartDelay(staggerDelay * i);
            radiusAnimatorX.setDuration(ANIMATION_DURATION);
            radiusAnimatorX.setInterpolator(new LinearInterpolator());
            animators.add(radiusAnimatorX);


            ObjectAnimator radiusAnimatorY = ObjectAnimator.ofFloat(child, "scaleY", new float[]{1.0f, 2f});
            radiusAnimatorY.setRepeatMode(Animation.RESTART);
            radiusAnimatorY.setRepeatCount(Animation.INFINITE);
            radiusAnimatorY.setStartDelay(staggerDelay * i);
            radiusAnimatorY.setDuration(ANIMATION_DURATION);
            radiusAnimatorY.setInterpolator(new LinearInterpolator());
            animators.add(radiusAnimatorY);


            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(child, "alpha", new float[]{1.0f, 0.0f});
            alphaAnimator.setRepeatMode(Animation.RESTART);
            alphaAnimator.setRepeatCount(Animation.INFINITE);
            alphaAnimator.setDuration(ANIMATION_DURATION);
            alphaAnimator.setStartDelay(staggerDelay * i);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            animators.add(alphaAnimator);
        }

        // The set's own 1500 ms duration is applied to every child animator.
        animatorSet.playTogether(animators);

        centerView = new ProgressTicker(this, getContext());
    }

    public final void reset() {

        // Clears the flags and redraws only; the animators keep running.
        running = false;
        timerActive = false;
        centerView.postInvalidate();
    }

    public final void startTimer(int timeoutSeconds) {
        // Converts seconds to milliseconds, so 30 becomes 30000. Each call starts another thread
        // running centerView.
        this.timeoutMs = timeoutSeconds * 1000;
        centerView.host.timerActive = true;
        new Thread(centerView).start();
    }

    public final void cancelLoading() {
        // Clears the timer flag and count through the ticker's host field; the thread itself is
        // not stopped here.
        centerView.host.timerActive = false;
        centerView.host.elapsedSeconds = 0;
        centerView.postInvalidate();
    }

    public final synchronized void startAnimation() {
        running = true;
        centerView.postInvalidate();

        int childNum = getChildCount();

        for (int i = 0; i < childNum; i++) {
            View child = getChildAt(i);
            // Only PulseCircle children are shown; the ticker keeps its visibility.
            if (child instanceof PulseCircle) {
                child.setVisibility(View.VISIBLE);
            }
        }
        animatorSet.start();

    }

    public final synchronized void stopAnimation() {
        // Acts only when something is running, so repeated calls do nothing.
        if (running || animatorSet.isRunning()) {
            animatorSet.cancel();
            running = false;
            centerView.postInvalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
