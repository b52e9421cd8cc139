/*
 * Receives the recorder's messages on the main looper, so the activity's fields and views are
 * touched on the UI thread whichever thread sends them. Any positive volume marks that sound was
 * recorded. A finished recording with audio goes to showAudioMessage, and a start failure shows a
 * toast.
 */
package com.calrevan.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.speex.recoder.RecordManager;

/**
 * Reports of the preview's voice recorder: sound was heard (what 5), the recording ended (what 6,
 * "audio"), or the recorder could not start (what -1).
 */
class RecordHandler extends Handler {
    private final PreviewCameraImageActivity activity;

    RecordHandler(PreviewCameraImageActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RecordManager.MSG_VOLUME:
                // This handler sets the flag but never clears it.
                if (msg.getData().getDouble("volume") > 0) {
                    activity.audioRecorded = true;
                }
                break;
            case RecordManager.MSG_FINISHED:
                // A message without an "audio" entity is ignored.
                AudioEntity entity = (AudioEntity) msg.getData().getSerializable("audio");
                if (entity != null) {
                    activity.showAudioMessage(entity);
                }
                break;
            case RecordManager.MSG_ERROR:
                Toast.makeText(activity, "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
