/*
 * Only passes context and the animation resource id to AnimationHelper's constructor.
 */
package unnamed;

import android.content.Context;

/** AnimationHelper under the name the photo selector uses. */
public class ViewAnimator extends AnimationHelper {

    public ViewAnimator(Context context, int animationResId) {
        super(context, animationResId);
    }
}
