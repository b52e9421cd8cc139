/*
 * Shows a header strip that cycles through up to three of the newest camera-album photos and lets
 * the user close it with a collapse animation. The constructor inflates the layout and queries
 * MediaStore once. init() then decides visibility and starts the slideshow, so it must run after
 * construction, and destory() must be called to stop the one-second repost loop. Closing stores a
 * flag, and init() stores the JSON of the photo list last shown, so a closed strip stays hidden
 * until the newest photos change. Each animation frame notifies the optional OnSizeChangedListener
 * so a parent can re-lay itself out.
 */
package com.prinodor.mmbang.record.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.Logger;
import unnamed.AppPreferences;

public class RecordMainTipsView extends LinearLayout {

    private static final int MAX_PHOTO_COUNT = 3;
    private Context mContext;
    private ImageView ivGallary;
    /**
     * Image file paths, newest first, at most MAX_PHOTO_COUNT; an empty list keeps the strip
     * hidden.
     */
    private List<String> recentlyCameraImages;
    private Handler handler = new Handler();
    /**
     * Index of the next photo to load, kept in 0..size-1 by the modulo in playImageRunnable.
     */
    private int currentPhotoIndex = 0;
    private View container;
    private long userId;


    public RecordMainTipsView(Context context, long userId) {
        super(context);
        this.mContext = context;
        this.userId = userId;
        initViews(context);
        recentlyCameraImages = getCameraImages(MAX_PHOTO_COUNT);
    }

    public void setOnSizeChangedEventListener(OnSizeChangedListener listener) {
        onSizeChangedEventListener = listener;
    }

    /**
     * Optional; while it is null, size changes during the close animation are not reported.
     */
    private OnSizeChangedListener onSizeChangedEventListener;

    private void initViews(Context context) {

        inflate(context, R.layout.record_main_header_layout, this);
        container = findViewById(R.id.container);
        ivGallary = (ImageView) findViewById(R.id.iv_gallary);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates from the current measured height down to zero, and each frame writes
                // that height into the layout params, so the strip shrinks step by step instead of
                // vanishing at once.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(container.getMeasuredHeight(), 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (Integer) animation.getAnimatedValue();
                        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
                        layoutParams.height = height;
                        container.setLayoutParams(layoutParams);
                        requestLayout();
                        if (onSizeChangedEventListener != null) {
                            onSizeChangedEventListener.onSizeChanged();
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once the height reaches zero, the strip is removed from layout entirely.
                        container.setVisibility(GONE);
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
                // Stored as soon as the animation starts; the next init() reads it together with
                // the saved photo JSON.
                AppPreferences.saveCameraTipsClosed(mContext, true);
                LogMetricsUtils.trackRecordHomeGalleryClose(mContext, RecordMainTipsView.this.userId);
            }
        });
    }

    public void init() {
        if (recentlyCameraImages.size() > 0) {
            // The list is serialized so it can be compared as one string with the list saved last
            // time. For example, the same three paths in the same order give an equal string,
            // while one new photo shifts the list and breaks equality.
            String currentPhotoJSON = JSON.toJSONString(recentlyCameraImages);
            boolean closeTips = AppPreferences.isCameraTipsClosed(mContext);
            if (closeTips) {
                String lastShownPhotoJSON = AppPreferences.getLastShownCameraPhotos(mContext);
                // Stay hidden while the photos are the same ones shown when the tips were closed
                if (currentPhotoJSON.equals(lastShownPhotoJSON)) {
                    container.setVisibility(GONE);

                    return;
                }
            }
            // Either the photos are new or the tips were never closed: record this list as last
            // shown and clear the closed flag, so a later close hides the strip only for this set.
            AppPreferences.saveLastShownCameraPhotos(mContext, currentPhotoJSON);
            AppPreferences.saveCameraTipsClosed(mContext, false);
            container.setVisibility(VISIBLE);
            // Posted rather than run directly, so the first photo loads on the handler thread's
            // next loop pass.
            handler.post(playImageRunnable);
        } else {
            container.setVisibility(GONE);
        }
    }


    /**
     * Removes the pending slideshow step; without it the runnable keeps reposting itself every
     * second.
     */
    public void destory() {
        handler.removeCallbacks(playImageRunnable);
    }

    private Runnable playImageRunnable = new Runnable() {
        @Override
        public void run() {
            ImageLoader2.load(mContext, recentlyCameraImages.get(currentPhotoIndex), ivGallary);
            // Advance with wrap-around: with three photos the index runs 0, 1, 2, 0; with one
            // photo it stays at 0.
            currentPhotoIndex++;
            currentPhotoIndex = currentPhotoIndex % recentlyCameraImages.size();
            // A single photo is loaded once and never reposted.
            if (recentlyCameraImages.size() > 1) {
                handler.postDelayed(playImageRunnable, 1000);
            }
        }
    };

    /**
     * Queries external image storage for files in four album bucket names, newest modified first,
     * and keeps the first maxCount non-empty paths, stopping the scan once the list is full. Any
     * exception is logged and the paths collected so far are returned, so the result may be empty
     * but is never null.
     */
    private List<String> getCameraImages(int maxCount) {
        List<String> imagePaths = new ArrayList<String>();
        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=? or " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=? or " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=? or " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
        Cursor cursor = null;
        try {

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{"Camera", "相机", "相册", "照片"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                Logger.logError("RecordMainTipsView", path);
                if (!TextUtils.isEmpty(path)) {
                    if (imagePaths.size() < maxCount) {
                        imagePaths.add(path);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException("RecordMainTipsView", ex);
        } finally {
            // Closed in finally so the cursor is released after the early break and after
            // exceptions as well.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imagePaths;
    }


    public static interface OnSizeChangedListener {
        public void onSizeChanged();
    }
}
