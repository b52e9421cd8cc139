/*
 * Shows a two-item chooser on a given activity. The first item starts SystemPhoto's camera
 * capture; the second starts the system image picker with GALLERY_REQUEST_CODE, so the activity's
 * onActivityResult receives the outcome. The activity is remembered for closeActivity, which
 * finishes it only when it is a TransparentTakingPhotoActivity. The file name is fixed when the
 * object is created, and the path getters pass through to the one SystemPhoto.
 */
package com.calrevan.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.calrevan.sdk.coreflow.utils.SystemPhoto;
import com.calrevan.sdk.ui.TransparentTakingPhotoActivity;

/**
 * Asks whether a photo comes from the camera (SystemPhoto, request 117) or the gallery
 * (request 105); closing the dialog without a choice closes the activity it was shown on.
 */
public class CameraDialog {
    public static final int GALLERY_REQUEST_CODE = 105;

    private final SystemPhoto systemPhoto = new SystemPhoto();
    /**
     * Current clock in milliseconds plus ".jpg", e.g. "123456.jpg" for a reading of 123456; it is
     * one name per CameraDialog, so a new instance is needed for a distinct file.
     */
    private final String filename = System.currentTimeMillis() + ".jpg";
    private AlertDialog dialog;
    private Activity activity;

    public void showChooseDialog(final Activity activity) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the index into the items array: 0 is the camera, and any other
                        // index is the gallery.
                        if (which == 0) {
                            systemPhoto.initconfiguration();
                            systemPhoto.invoke(activity);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancel fires on back or an outside tap, not on an item click, so only
                    // leaving without a choice closes the host activity.
                    @Override
                    public void onCancel(DialogInterface d) {
                        closeActivity();
                    }
                })
                .create();
        dialog.show();
    }

    public SystemPhoto getSystemPhoto() {
        return systemPhoto;
    }

    /** Name of the file that a cropped image is written to. */
    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return systemPhoto.getPath();
    }

    public void setPath(String path) {
        systemPhoto.setPath(path);
    }

    /**
     * Does nothing before showChooseDialog has run or after the dialog has already closed.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the dialog, and the activity it was shown on when that one only hosts the choice. */
    public void closeActivity() {
        closeDialog();
        if (activity != null && activity instanceof TransparentTakingPhotoActivity) {
            activity.finish();
        }
    }
}
