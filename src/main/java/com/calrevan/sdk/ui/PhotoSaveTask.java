/*
 * Saves a photo's bytes to a file off the main thread. Back on the main thread it stores the path
 * on the activity and opens the preview, unless saving failed or the activity is finishing.
 */
package com.calrevan.sdk.ui;

import android.os.AsyncTask;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.utils.EkuClientLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a photo's bytes to APP_RES_ROOTDIR_TEMP, then opens the preview of that file.
 */
class PhotoSaveTask extends AsyncTask<Void, Void, String> {
    private final TakingPhotoActivity activity;
    private final byte[] data;

    PhotoSaveTask(TakingPhotoActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... params) {
        File folder = new File(Constants.APP_RES_ROOTDIR_TEMP);
        folder.mkdirs();
        // The file is named by the current time in milliseconds plus IMAGE_FORMAT_EXTENSION_JPG.
        // If the folder could not be made, opening the stream throws and the task returns null.
        File file = new File(folder, System.currentTimeMillis() + Constants.IMAGE_FORMAT_EXTENSION_JPG);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (Exception e) {
            EkuClientLog.d("take photo", e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null && !activity.isFinishing()) {
            activity.photoPath = path;
            TakingPhotoActivity.startPreviewActivity(activity);
        }
    }
}
