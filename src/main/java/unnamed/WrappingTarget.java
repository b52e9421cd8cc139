/*
 * Forwards every Target call unchanged to the wrapped target. Subclasses can override chosen
 * callbacks and call super to keep the inner target working.
 */
package unnamed;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class WrappingTarget<Z> implements Target<Z> {

    /**
     * Receives every delegated call; ? super Z lets a target of a supertype of Z display the
     * resource.
     */
    @NonNull
    protected final Target<? super Z> target;

    public WrappingTarget(@NonNull Target<? super Z> target) {
        this.target = target;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource,
            GlideAnimation<? super Z> glideAnimation) {
        // The raw cast is needed because GlideAnimation<? super Z> does not match the inner
        // target's captured wildcard type; it relies on the target accepting Z.
        target.onResourceReady(resource, (GlideAnimation) glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
