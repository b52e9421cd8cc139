package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives the result of ImageLoader2.loadWithCallback; both methods run after the view has been
 * updated.
 */
public interface ImageLoadCallback {
    /**
     * @param resource
     * 图像加载的结果
     */
    void onResourceReady(Drawable resource);

    /**
     *
     * 图像加载失败回调
     *
     * @param e
     *            引起图像加载错误的异常
     * @param errorDrawable
     *            显示加载失败的图像
     */
    void onLoadFailed(Exception e, Drawable errorDrawable);
}
