/*
 * Wraps an ImageDisplayer to load images into views in two ways. Listener-driven loads report
 * success or failure to a caller callback. Configured displays set a placeholder, an error image
 * and optional rounded corners. A default resource id, replaceable through setDefaultResId, is
 * shown or decoded whenever a listener-driven load yields no bitmap or fails. The string and Uri
 * loaders share the same listener logic; the Uri variant keys the load on the Uri's path.
 */
package com.prinodor.mmbang.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.prinodor.mmbang.R;

import java.io.Serializable;

import unnamed.ImageDisplayer;
import unnamed.ImageDisplayer.Config;
import unnamed.ImageLoader.ImageContainer;
import unnamed.ImageLoader.ImageListener;

public class AsyncImgLoadEngine {

    private ImageDisplayer imageLoader;
    /**
     * Both listener-driven loaders use this id for the placeholder and the failure bitmap; the
     * constructor starts it at the small default drawable.
     */
    private int defaultResId;
    
    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public AsyncImgLoadEngine(Context con) {
        imageLoader = new ImageDisplayer(con);
        defaultResId = R.drawable.ic_default_small;
    }

    public interface ImageLoadCallback {
        public void onSuccess(Bitmap bmp, String strPath);

        public void onFailure(Bitmap bmp, String strPath);
    }
    
    public Bitmap getBitmap(int resId) {
        return imageLoader.decodeResource(resId);
    }

    public interface UriImageCallback {
        public void onSuccess(Bitmap bmp, String strPath, Uri uri);

        public void onFailure(Bitmap bmp, String strPath, Uri uri);
    }

    /**
     * Always passes the small default drawable, so a value set through setDefaultResId has no
     * effect here.
     */
    public void display(String imgUrl, ImageView imgView, final float scale) {
        imageLoader.displayImage(imgView, imgUrl, R.drawable.ic_default_small);
    }

    // 已有缓存时直接返回结果，否则异步加载后回调
    public Bitmap displayImage(final String imgUrl, final ImageView imgView,
            final ImageLoadCallback imageCallback, final float scale) {
        // A cached bitmap comes back through the returned container at once, which is why
        // immediate responses skip onSuccess; only later results reach the callback.
        ImageContainer container = imageLoader.loadImage(imgView, imgUrl, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imageCallback != null) {
                    // The failure callback receives the default drawable decoded to a bitmap
                    // rather than null, so callers can display it directly.
                    imageCallback.onFailure(getBitmap(defaultResId), imgUrl);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A response without a bitmap puts the default resource into the view and reports
                // nothing to the callback.
                if (response.getBitmap() == null) {
                    if (imgView != null) {
                        imgView.setImageResource(defaultResId);
                    }
                } else {
                    if(!isImmediate && imageCallback != null){
                        imageCallback.onSuccess(response.getBitmap(), imgUrl);
                    }
                }
            }
        }, null);
        
        return container != null ? container.getBitmap() : null;
    }
    
    // 已有缓存时直接返回结果，否则异步加载后回调
    public Bitmap displayImage(final Uri imgUrl, final ImageView imgView,
            final UriImageCallback imageCallback, final float scale, boolean notifyNow) {
        // imgUrl must be non-null because its path is read before loading starts; that path and
        // the Uri itself both go to the callbacks.
        ImageContainer container = imageLoader.loadImage(imgView, imgUrl.getPath(), new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imageCallback != null) {
                    imageCallback.onFailure(getBitmap(defaultResId), imgUrl.getPath(), imgUrl);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() == null) {
                    if (imgView != null) {
                        imgView.setImageResource(defaultResId);
                    }
                } else {
                    if(!isImmediate && imageCallback != null){
                        imageCallback.onSuccess(response.getBitmap(), imgUrl.getPath(), imgUrl);
                    }
                }
            }
        }, null);
        return container != null ? container.getBitmap() : null;
    }

    /**
     * 异步显示头像图片
     * 
     * 
     * @param parentView
     *            图片显示范围对应的view
     * @param imgView
     *            需要显示头像的ImageView
     */
    public void displayImage(String url, ImageView imgView, ViewGroup parentView,
            Boolean bListViewLoading, Boolean withRoundCorner,
            int defaultImgResId) {
        displayImage(url, imgView, parentView, bListViewLoading, withRoundCorner, defaultImgResId,1.0f);
    }

    public void displayImage(String url, ImageView imgView, ViewGroup parentView,
            Boolean bListViewLoading, Boolean withRoundCorner,
            int defaultImgResId, float scale) {
        Config config = new Config();
        // withRoundCorner is unboxed here and bListViewLoading below, so a null Boolean for either
        // throws a NullPointerException.
        config.roundCorner = withRoundCorner ? Config.ROUND_CORNER : null;
        // 默认图与出错图使用同一资源
        config.defaultImageResId = defaultImgResId;
        config.errorImageResId = defaultImgResId;
        imageLoader.displayWithConfig(imgView, url, config);
        // Runs after displayWithConfig and calls onListLoading when bListViewLoading is true,
        // onNormalLoading otherwise, each on the shared ImageDisplayer.
        if (bListViewLoading) {
            imageLoader.onListLoading();
        } else {
            imageLoader.onNormalLoading();
        }
    }
    
    /**
     * Declared as an inner, non-static class, so each instance has to be created through an
     * AsyncImgLoadEngine instance.
     */
    public class BitmapInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 图片本地路径 */
        public String path;
        public Bitmap bmp;
        /** 加载压缩系数 */
        public int inSampleSize;
        /** 是否是新拍摄/新选照片 */
        public boolean bNewSave;
    }
}
