/*
 * Lets the user pan and pinch-zoom an image by keeping its own Matrix and applying it as the image
 * matrix on each move. onTouchEvent keeps the last finger position for one-finger pans and the
 * last finger distance for two-finger zooms. Pointer down and up events reset these values, so the
 * image does not jump when a finger is added or lifted.
 */
package com.calrevan.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that can be moved with one finger and zoomed with two, once setCanDrag(true); until
 * then it shows as a plain ImageView.
 */
public class DragImageView extends ImageView {
    private boolean canDrag;
    private Activity mActivity;
    private final Matrix matrix = new Matrix();
    /**
     * Last touch point, and last distance between the first two fingers; a distance of 0 means no
     * zoom step is ready yet.
     */
    private float lastX, lastY, lastDistance;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /** The screen that shows this image. */
    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // On the first drag the current image matrix is copied before switching to MATRIX, so the
        // image starts where the old scale type drew it.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Zooms only once both distances are known. Fingers 100 px apart that move to
                    // 150 px give a scale of 1.5 about their midpoint.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastDistance = 0;
                // The lifted finger's partner becomes the pan anchor, so the next one-finger move
                // continues from it instead of jumping.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        if (mActivity != null && getParent() != null) {
            // With two or more fingers down the parent is told not to intercept, so a pinch is not
            // taken as the parent's scroll.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() >= 2);
        }
        return true;
    }

    static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
