/*
 * Drives the welcome screen animation. An intro set zooms the first background in while the status
 * and login layouts fade in and the status container slides down, then cross-fades backgrounds 1,
 * 2 and 3 in turn. When the intro ends, a loop set starts that cross-fades from 3 back to 1, runs
 * the same sequence and restarts itself indefinitely. Both sets are built once in the constructor
 * from views found in the given root. resetViews puts every view at the intro's first frame so
 * that restartAnimation can replay from the start, and stopAnimation halts both sets.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

/**
 * Description : 欢迎页动画控制
 */
public class WelcomeAnimController {

    private View rootView;

    private ImageView welcomeBg1;
    private ImageView welcomeBg2;
    private ImageView welcomeBg3;

    private LinearLayout loginOrRegisterLayout;
    private LinearLayout statusSelectContainer;
    private LinearLayout statusSelectLayout;

    /**
     * Plays once per restart; its final timer hands over to loopAnimatorSet.
     */
    private AnimatorSet firstAnimatorSet = null;
    /**
     * Restarts itself from the end listener of its own final timer.
     */
    private AnimatorSet loopAnimatorSet = null;

    public WelcomeAnimController(View rootView) {
        this.rootView = rootView;
        initViews();
        
        // The intro set is built while loopAnimatorSet is still null; its end listener reads the
        // field only later, by which time it has been assigned.
        firstAnimatorSet = buildAnimatorSet(true);
        loopAnimatorSet = buildAnimatorSet(false);
    }

    private void initViews() {
        welcomeBg1 = (ImageView) rootView.findViewById(R.id.welcome_bg1);
        welcomeBg2 = (ImageView) rootView.findViewById(R.id.welcome_bg2);
        welcomeBg3 = (ImageView) rootView.findViewById(R.id.welcome_bg3);

        loginOrRegisterLayout = (LinearLayout) rootView.findViewById(R.id.login_or_regiest);
        statusSelectContainer = (LinearLayout) rootView.findViewById(R.id.status_select_container);
        statusSelectLayout = (LinearLayout) rootView.findViewById(R.id.status_select_layout);

        // Applies the intro's starting values as soon as the views are found.
        resetViews();
    }

    private AnimatorSet buildAnimatorSet(final boolean isFirstAnimation) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator welcomeBg1ScaleAnimator = null;
        ObjectAnimator loginLayoutAlphaAnimator = null;
        ObjectAnimator statusSelectTranslationAnimator = null;
        ObjectAnimator statusSelectShowAnimator = null;
        ObjectAnimator welcomeBg1HideAnimator;
        ObjectAnimator welcomeBg2ShowAnimator;
        ObjectAnimator welcomeBg2HideAnimator;
        ObjectAnimator welcomeBg3ShowAnimator;

        ObjectAnimator welcomeBg3HideAnimator = null;
        ObjectAnimator welcomeBg1ShowAnimator = null;
        
        // These are 5000 ms timers with no target: each background stays up for 5000 ms after its
        // phase starts before the next cross-fade begins.
        ValueAnimator firstFadeAnimator = ValueAnimator.ofFloat(1f, 0);
        firstFadeAnimator.setDuration(5000);
        ValueAnimator secondFadeAnimator = ValueAnimator.ofFloat(1f, 0);
        secondFadeAnimator.setDuration(5000);
        ValueAnimator thirdFadeAnimator = ValueAnimator.ofFloat(1f, 0);
        thirdFadeAnimator.setDuration(5000);

        // Intro only, all starting at 0 ms: bg1 scales from 1.5 to 1 and the status layout fades
        // in over 2500 ms, the login layout fades in over 1000 ms, and the container moves down
        // 12.5 dp.
        if (isFirstAnimation) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f);
            welcomeBg1ScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(welcomeBg1, scaleXHolder, scaleYHolder);
            welcomeBg1ScaleAnimator.setDuration(2500);
            statusSelectShowAnimator = ObjectAnimator.ofFloat(statusSelectLayout, "alpha", 0, 1f);
            statusSelectShowAnimator.setDuration(2500);
            loginLayoutAlphaAnimator = ObjectAnimator.ofFloat(loginOrRegisterLayout, "alpha", 0, 1f);
            loginLayoutAlphaAnimator.setDuration(1000);
            statusSelectTranslationAnimator = ObjectAnimator.ofFloat(statusSelectContainer, "translationY", 0, DensityUtil2.dpToPx(12.5f));
            statusSelectTranslationAnimator.setDuration(2500);
        } else {
            // Loop only: bg3, still visible at the end of the previous pass, fades out while bg1
            // fades back in.
            welcomeBg3HideAnimator = ObjectAnimator.ofFloat(welcomeBg3, "alpha", 1f, 0);
            welcomeBg3HideAnimator.setDuration(2000);
            welcomeBg1ShowAnimator = ObjectAnimator.ofFloat(welcomeBg1, "alpha", 0, 1f);
            welcomeBg1ShowAnimator.setDuration(2000);
        }

        welcomeBg1HideAnimator = ObjectAnimator.ofFloat(welcomeBg1, "alpha", 1f, 0);
        welcomeBg1HideAnimator.setDuration(2000);

        welcomeBg2ShowAnimator = ObjectAnimator.ofFloat(welcomeBg2, "alpha", 0, 1f);
        welcomeBg2ShowAnimator.setDuration(2000);

        welcomeBg2HideAnimator = ObjectAnimator.ofFloat(welcomeBg2, "alpha", 1f, 0);
        welcomeBg2HideAnimator.setDuration(2000);

        welcomeBg3ShowAnimator = ObjectAnimator.ofFloat(welcomeBg3, "alpha", 0, 1f);
        welcomeBg3ShowAnimator.setDuration(2000);

        // Fires after about 15000 ms, because the three 5000 ms timers run back to back, each
        // starting when the previous one finishes.
        thirdFadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFirstAnimation) {
                    if (loopAnimatorSet != null) {
                        // Cancels the intro before starting the loop, so only the loop set keeps
                        // running after the hand-off.
                        firstAnimatorSet.cancel();
                        loopAnimatorSet.start();
                    }
                } else {
                    loopAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // play(a).with(b) starts a and b together, and play(a).before(b) starts b when a ends.
        // Here every intro animator starts at 0 ms, the bg1-to-bg2 fade at 5000 ms and the
        // bg2-to-bg3 fade at 10000 ms.
        if (isFirstAnimation) {
            animatorSet.play(welcomeBg1ScaleAnimator).with(statusSelectTranslationAnimator);
            animatorSet.play(statusSelectTranslationAnimator).with(loginLayoutAlphaAnimator);
            animatorSet.play(loginLayoutAlphaAnimator).with(statusSelectShowAnimator);

            animatorSet.play(statusSelectShowAnimator).with(firstFadeAnimator);
            animatorSet.play(firstFadeAnimator).before(welcomeBg1HideAnimator);
            animatorSet.play(welcomeBg1HideAnimator).with(welcomeBg2ShowAnimator);
            animatorSet.play(welcomeBg2ShowAnimator).with(secondFadeAnimator);
            animatorSet.play(secondFadeAnimator).before(welcomeBg2HideAnimator);
            animatorSet.play(welcomeBg2HideAnimator).with(welcomeBg3ShowAnimator);
            animatorSet.play(welcomeBg3ShowAnimator).with(thirdFadeAnimator);
            animatorSet.play(thirdFadeAnimator);
        } else {
            // Same timing as the intro, with the bg3-to-bg1 cross-fade in place of the intro
            // animators at 0 ms.
            animatorSet.play(welcomeBg3HideAnimator).with(welcomeBg1ShowAnimator);

            animatorSet.play(welcomeBg1ShowAnimator).with(firstFadeAnimator);
            animatorSet.play(firstFadeAnimator).before(welcomeBg1HideAnimator);
            animatorSet.play(welcomeBg1HideAnimator).with(welcomeBg2ShowAnimator);
            animatorSet.play(welcomeBg2ShowAnimator).with(secondFadeAnimator);
            animatorSet.play(secondFadeAnimator).before(welcomeBg2HideAnimator);
            animatorSet.play(welcomeBg2HideAnimator).with(welcomeBg3ShowAnimator);
            animatorSet.play(welcomeBg3ShowAnimator).with(thirdFadeAnimator);
            animatorSet.play(thirdFadeAnimator);
        }

        return animatorSet;
    }

    public void restartAnimation() {
        if (firstAnimatorSet != null) {
            if (firstAnimatorSet.isRunning()) {
                // A running intro is ended and cancelled before the reset, so its values do not
                // overwrite the reset ones.
                firstAnimatorSet.end();
                firstAnimatorSet.cancel();
            }
            resetViews();
            firstAnimatorSet.start();
        }
    }

    /**
     * These values match the intro's opening frame: bg1 at 1.5 scale and opaque, bg2, bg3 and both
     * layouts transparent, and the container unshifted.
     */
    private void resetViews() {
        ViewPropertyUtils.setScaleX(welcomeBg1, 1.5f);
        ViewPropertyUtils.setScaleY(welcomeBg1, 1.5f);
        ViewPropertyUtils.setAlpha(welcomeBg1, 1f);

        ViewPropertyUtils.setAlpha(welcomeBg2, 0);
        ViewPropertyUtils.setAlpha(welcomeBg3, 0);

        ViewPropertyUtils.setAlpha(loginOrRegisterLayout, 0);
        ViewPropertyUtils.setAlpha(statusSelectLayout, 0);

        ViewPropertyUtils.setTranslationY(statusSelectContainer, 0);
    }

    /**
     * Stops both the intro and the loop; views are not reset here, because restartAnimation does
     * that before replaying.
     */
    public void stopAnimation() {
        if (firstAnimatorSet != null) {
            firstAnimatorSet.cancel();
            firstAnimatorSet.end();
        }
        if (loopAnimatorSet != null) {
            loopAnimatorSet.cancel();
            loopAnimatorSet.end();
        }
    }
}
