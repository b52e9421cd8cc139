/*
 * Drives one MediaRecorder that writes AMR narrowband audio to a file named after the current
 * milliseconds. While recording, a task posted to the handler samples the peak amplitude every 200
 * ms and sends it. stop releases the recorder and sends an AudioEntity with the whole seconds
 * elapsed, while cancel releases it and deletes the file. The recording flag guards every entry
 * point, so repeated start, stop or cancel calls do nothing.
 */
package com.calrevan.sdk.speex.recoder;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.utils.EkuClientLog;

import java.io.File;

/**
 * Records the user's voice into APP_RES_ROOTDIR_TEMP and reports to the handler: what 5 with the
 * "volume" (double) while recording, what 6 with the "audio" (AudioEntity) when stopped, what -1
 * when the recorder can't start.
 */
public class RecordManager {
    public static final int MSG_ERROR = -1, MSG_VOLUME = 5, MSG_FINISHED = 6;
    private static final long VOLUME_INTERVAL = 200;

    private final Handler handler;
    private MediaRecorder recorder;
    private String fileName;
    private long startTime;
    private boolean recording;

    /**
     * Runs on the handler's thread and reschedules itself. release() removes it, and the recording
     * check ends a run that was already queued.
     */
    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            double volume = 0;
            try {
                // getMaxAmplitude returns the peak since the previous call, so each report covers
                // the last interval; if the call fails, 0 is reported.
                volume = recorder.getMaxAmplitude();
            } catch (Exception ignored) {
            }
            Message message = handler.obtainMessage(MSG_VOLUME);
            Bundle data = new Bundle();
            data.putDouble("volume", volume);
            message.setData(data);
            handler.sendMessage(message);
            handler.postDelayed(this, VOLUME_INTERVAL);
        }
    };

    public RecordManager(Handler handler) {
        this.handler = handler;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        if (recording) {
            return;
        }
        // The output path is the folder string plus the name, so APP_RES_ROOTDIR_TEMP must end
        // with a separator.
        new File(Constants.APP_RES_ROOTDIR_TEMP).mkdirs();
        fileName = System.currentTimeMillis() + ".amr";
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare; any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(Constants.APP_RES_ROOTDIR_TEMP + fileName);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            EkuClientLog.e("RecordManager", "record failed: " + e);
            // Frees the half-built recorder. recording is still false, so later stop() and
            // cancel() calls stay no-ops and no audio message is sent.
            release();
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        }
        // The start time is taken after start() returns, so setup time isn't counted in the
        // duration.
        startTime = System.currentTimeMillis();
        recording = true;
        // The first volume sample comes one interval after recording starts.
        handler.postDelayed(volumeTask, VOLUME_INTERVAL);
    }

    public void startRecord() {
        start();
    }

    /** Ends the recording and reports it (what 6). */
    public void stop() {
        if (!recording) {
            return;
        }
        release();
        // Truncates: 2900 ms gives 2 seconds, and anything under one second gives 0.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        Message message = handler.obtainMessage(MSG_FINISHED);
        Bundle data = new Bundle();
        // Only the file name goes into the entity; readers rebuild the full path from
        // APP_RES_ROOTDIR_TEMP.
        data.putSerializable("audio", new AudioEntity(fileName, seconds));
        message.setData(data);
        handler.sendMessage(message);
    }

    public void stopRecord() {
        stop();
    }

    /** Ends the recording without reporting it, and drops its file. */
    public void cancel() {
        if (!recording) {
            return;
        }
        release();
        // The result of delete is ignored.
        new File(Constants.APP_RES_ROOTDIR_TEMP + fileName).delete();
    }

    void release() {
        // Cleared first so that a volume task already queued returns without sampling a released
        // recorder.
        recording = false;
        handler.removeCallbacks(volumeTask);
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
                // example when stopping right after start. It is ignored so that release still
                // frees the recorder.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
