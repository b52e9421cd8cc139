/*
 * Loads an animation resource into an Animation and runs it on a view, telling an optional
 * listener when it ends. Calls chain: prepare, setEndListener and start.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Loads a view animation from a resource and runs it on a view, telling a listener when it ends. */
public class AnimationHelper {

    /** Hears the end of the animation. */
    public interface AnimationEndListener {
        void onAnimationEnd(Animation animation);
    }

    private final Context context;
    private final int animationResId;
    /**
     * Null until prepare or start has loaded it.
     */
    private Animation animation;
    private AnimationEndListener endListener;

    public AnimationHelper(Context context, int animationResId) {
        this.context = context;
        this.animationResId = animationResId;
    }

    public AnimationHelper prepare() {
        // Each call loads a fresh Animation, which replaces the one start would run.
        animation = AnimationUtils.loadAnimation(context, animationResId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // endListener is read when the animation ends, so setting it after prepare or
                // start still takes effect.
                if (endListener != null) {
                    endListener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        return this;
    }

    public AnimationHelper setEndListener(AnimationEndListener listener) {
        this.endListener = listener;
        return this;
    }

    public void start(View view) {
        // Loading is lazy, so start works without a prior prepare.
        if (animation == null) {
            prepare();
        }
        view.startAnimation(animation);
    }
}
