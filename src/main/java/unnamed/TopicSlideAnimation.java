/*
 * translate or setTranslate must set the ends and the duration before the animation starts. Each
 * frame then calls layout at the interpolated position while keeping the view's size. Because the
 * layout itself moves, the new place stays after the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view by moving its layout: its top goes from fromTop to toTop (and its left from
 * fromLeft to toLeft when they differ), so getTop() tells where it ended.
 */
public class TopicSlideAnimation extends Animation {

    private final View view;
    private int fromLeft;
    private int fromTop;
    private int toLeft;
    private int toTop;

    public TopicSlideAnimation(View view) {
        this.view = view;
    }

    public void translate(int fromLeft, int fromTop, int toLeft, int toTop, long duration) {
        this.fromLeft = fromLeft;
        this.fromTop = fromTop;
        this.toLeft = toLeft;
        this.toTop = toTop;
        setDuration(duration);
    }

    public void setTranslate(int fromLeft, int fromTop, int toLeft, int toTop, long duration) {
        translate(fromLeft, fromTop, toLeft, toTop, duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Equal left ends keep the current left, so only the vertical position is changed then.
        int left = fromLeft == toLeft ? view.getLeft() : (int) (fromLeft + (toLeft - fromLeft) * interpolatedTime);
        // For example, fromTop 0 and toTop 200 give a top of 50 at an interpolated time of 0.25;
        // the cast drops any fraction.
        int top = (int) (fromTop + (toTop - fromTop) * interpolatedTime);
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
