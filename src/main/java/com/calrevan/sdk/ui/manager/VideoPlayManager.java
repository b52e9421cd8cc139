/*
 * Each play closes any dialog left open by the previous call, then shows a fresh VideoView with
 * media controls in a new dialog. Dismissing that dialog, by the user or through stop, stops
 * playback.
 */
package com.calrevan.sdk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calrevan.sdk.network.NetworkHelper;

/**
 * Plays a doctor's video inside the SDK, in a dialog over the screen.
 */
public class VideoPlayManager {
    private Dialog dialog;

    public void play(Activity activity, String videoPath) {
        // Nothing is shown over a finishing activity, since a dialog cannot be attached to it.
        if (TextUtils.isEmpty(videoPath) || activity.isFinishing()) {
            return;
        }
        stop();
        final VideoView videoView = new VideoView(activity);
        videoView.setMediaController(new MediaController(activity));
        videoView.setVideoURI(Uri.parse(NetworkHelper.getFullUrl(videoPath)));
        dialog = new Dialog(activity);
        dialog.setContentView(videoView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                videoView.stopPlayback();
            }
        });
        dialog.show();
        videoView.start();
    }

    public void stop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when already hidden, so the next play starts from no dialog.
        dialog = null;
    }
}
