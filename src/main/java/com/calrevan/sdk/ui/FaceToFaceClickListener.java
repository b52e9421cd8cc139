/*
 * Starts PreviewTalkImageActivity with the order id and the doctor's avatar as the extras
 * face2faceOrderId and face2faceImagePath.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * "面对面" shows the order's face-to-face picture.
 */
class FaceToFaceClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    FaceToFaceClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PreviewTalkImageActivity.class);
        intent.putExtra("face2faceOrderId", activity.diagnoseInfo.getId());
        // diagnoseInfo and its doctor must both be non-null when the view is clicked.
        intent.putExtra("face2faceImagePath", activity.diagnoseInfo.getDoctor().getAvatar());
        activity.startActivity(intent);
    }
}
