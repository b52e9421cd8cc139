/*
 * An ImageUtils subclass whose dispose hook closes the progress dialog and starts
 * PreviewCameraImageActivity for tempImagePath, with imgDes 0 and the order.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;

import com.calrevan.sdk.utils.ImageUtils;
import com.calrevan.sdk.views.ProgressDialog;

/**
 * Once the picture picked in the chat is compressed, opens its preview.
 */
class ImageCompressTask extends ImageUtils {
    private final TalkActivity activity;
    private final ProgressDialog progress;

    ImageCompressTask(TalkActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void dispose() {
        progress.dismiss();
        Intent intent = new Intent(activity, PreviewCameraImageActivity.class);
        intent.putExtra("filepath", activity.tempImagePath);
        intent.putExtra("imgDes", 0);
        intent.putExtra("diagnoseInfo", activity.diagnoseInfo);
        // Unlike ImageCompressCallback, the calling chat stays open beneath the preview.
        activity.startActivity(intent);
    }
}
