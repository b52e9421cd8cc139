/*
 * Wraps a Glide target and turns byte counts from ProgressManager into calls for subclasses:
 * update, unknown length, complete and reset. A load start registers this target under
 * toKey(model). Success, failure and clearing unregister it, call onReset and drop the model. The
 * key must equal the request URL string that UiProgressListener looks up, or no progress arrives.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

/**
 * Wraps another target while intercepting Glide load progress for a specific
 * model.
 */
public abstract class ModelProgressTarget<T, Z> extends WrappingTarget<Z> implements ProgressManager.ProgressCallback {
    /**
     * True outside a load; progress arriving while true is ignored, e.g. updates already posted to
     * the main thread after the load ended.
     */
    private boolean isIdle = true;
    private T model;

    public ModelProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    public ModelProgressTarget(Target<Z> target) {
        this(null, target);
    }

    /**
     * 清除这个 target 上的加载请求，并替换 model
     */
    public final void setModel(T model) {
        // Clears any running load on this target first, so it ends before the registration key
        // changes.
        Glide.clear(this);
        this.model = model;
    }

    /**
     * @param model model
     * @return 该model的字符串形式
     */
    protected String toKey(T model) {
        // A null model gives the key "null".
        return String.valueOf(model);
    }

    @Override
    public float getGranularity() {
        // 1 asks for at most one update per whole percent.
        return 1;
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (!isIdle) {
            // Long.MAX_VALUE marks an unknown length, as sent from registerListener; equal counts
            // mean the download is done.
            if (expectedLength == Long.MAX_VALUE) {
                onUnknownLength();
            } else if (bytesRead == expectedLength) {
                onComplete();
            } else {
                onProgressUpdate(bytesRead, expectedLength);
            }
        }
    }

    private void registerListener() {
        ProgressManager.addListener(toKey(model), this);
        isIdle = false;
        // 开始加载时先按未知长度通知一次
        onProgress(0, Long.MAX_VALUE);
    }

    private void unregisterListener() {
        isIdle = true;
        // Takes the key from the model held at unregister time, even if onReset changes
        // this.model.
        T model = this.model;
        onReset();
        ProgressManager.removeListener(toKey(model));
        // With model null, the next load needs setModel first; otherwise it registers under
        // "null".
        this.model = null;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        registerListener();
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        unregisterListener();
        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        unregisterListener();
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        unregisterListener();
        super.onLoadCleared(placeholder);
    }

    /**
     * 下載中（尚未完成）的進度更新
     *
     * @param bytesRead 數據讀取的Byte
     * @param totalLength  回應報文的Content-Length
     */
    public abstract void onProgressUpdate(long bytesRead, long totalLength);

    /**
     * 沒法從報文中獲取Content-Length，不通知下載的細節變化
     */
    public abstract void onUnknownLength();

    /**
     * 下載完成
     */
    public abstract void onComplete();

    /**
     * 重置東西
     */
    public abstract void onReset();
}
