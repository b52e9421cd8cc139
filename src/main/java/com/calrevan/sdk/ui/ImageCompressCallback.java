/*
 * An ImageUtils subclass whose dispose hook runs once compression is done: it dismisses the
 * progress dialog, starts PreviewCameraImageActivity with the photo path, imgDes 0 and the order,
 * and then finishes the transparent activity.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;

import com.calrevan.sdk.utils.ImageUtils;
import com.calrevan.sdk.views.ProgressDialog;

/**
 * Once the picked picture is compressed, opens its preview and closes the transparent screen.
 */
class ImageCompressCallback extends ImageUtils {
    private final TransparentTakingPhotoActivity activity;
    private final ProgressDialog progressDialog;

    ImageCompressCallback(TransparentTakingPhotoActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void dispose() {
        progressDialog.dismiss();
        Intent intent = new Intent(activity, PreviewCameraImageActivity.class);
        intent.putExtra("filepath", activity.photoPath);
        intent.putExtra("imgDes", 0);
        intent.putExtra("diagnoseInfo", activity.diagnoseInfo);
        activity.startActivity(intent);
        // Finishing after startActivity leaves the preview on top of the screen that opened the
        // transparent activity.
        activity.finish();
    }
}
