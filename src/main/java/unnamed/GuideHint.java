/*
 * Shows a view across the top of a container and takes it away after a delay, either by removing
 * it or by handing it to a callback. The delayed step is posted on the view itself.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Lays a hint view over the top of a page for a while. */
public class GuideHint {

    /**
     * Adds content at the top of parent (the activity's content when null) and, after duration ms,
     * hands both to callback to take it away (or removes it when callback is null).
     */
    public static View showGuideHint(Activity activity, ViewGroup parent, final View content, int duration,
                                     final ErrorViewCallback callback) {
        // With no parent given, the activity's content frame is used.
        final ViewGroup container = parent != null ? parent
                : (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        container.addView(content, params);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hint may already have been removed or moved elsewhere, so only a view still
                // in this container is acted on; an unrelated parent is not touched.
                if (content.getParent() != container) {
                    return;
                }
                if (callback != null) {
                    callback.showErrorView(container, content);
                } else {
                    container.removeView(content);
                }
            }
        }, duration);
        return content;
    }
}
