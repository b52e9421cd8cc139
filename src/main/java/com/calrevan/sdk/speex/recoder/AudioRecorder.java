/*
 * Each instance plays one file through a fresh MediaPlayer. A static current field tracks the last
 * one prepared: prepare stops it before replacing it, and getInstance falls back to an instance
 * with no file. Whether playback completes, fails or is stopped, stop releases the player and then
 * calls every stop listener that has been set.
 */
package com.calrevan.sdk.speex.recoder;

import android.media.MediaPlayer;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.utils.EkuClientLog;

import java.io.File;

/**
 * Plays a recording of a chat, the file name in a folder under APP_RES_ROOTDIR. One plays at a
 * time: starting one stops the one before, and getInstance() is the one started last.
 */
public class AudioRecorder {
    private static AudioRecorder current;

    private final File file;
    private MediaPlayer player;
    private PlayStopListener playStopListener;
    private PlayStopListener playbackCallback;
    private PlayStopListener playbackListener;

    AudioRecorder(File file) {
        this.file = file;
    }

    public static synchronized AudioRecorder getInstance() {
        if (current == null) {
            // An instance with no file can't play: play() finds file null and only notifies its
            // listeners.
            current = new AudioRecorder(null);
        }
        return current;
    }

    /** folder is relative to APP_RES_ROOTDIR and ends with a separator. */
    public static AudioRecorder create(String fileName, String folder) {
        return prepare(fileName, folder);
    }

    public static synchronized AudioRecorder prepare(String fileName, String folder) {
        if (current != null) {
            // Stopping the previous recording fires its listeners, so the old item's UI is reset
            // before the new one takes over.
            current.stop();
        }
        // A null fileName becomes an empty child name, so the File points at the folder itself and
        // play() rejects it as not a file.
        current = new AudioRecorder(new File(Constants.APP_RES_ROOTDIR + folder, fileName == null ? "" : fileName));
        return current;
    }

    public void play() {
        if (file == null || !file.isFile()) {
            EkuClientLog.e("AudioRecorder", "no file to play: " + file);
            // Listeners still hear a stop here, so a caller that has already started an animation
            // can reset it.
            stopped();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Natural completion goes through stop(), which releases the player and
                    // notifies listeners the same way a manual stop does.
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            EkuClientLog.e("AudioRecorder", "play failed: " + e);
            stop();
        }
    }

    /**
     * True from play() until stop(). The player is assigned before prepare, so this is already
     * true while preparing.
     */
    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        if (player == null) {
            return;
        }
        try {
            // MediaPlayer.stop throws IllegalStateException when the player never started, as
            // after a failed prepare. The exception is ignored so that release still runs.
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        player = null;
        stopped();
    }

    /**
     * Calls the three listener slots in a fixed order. The slots are independent, so setting one
     * never replaces another.
     */
    void stopped() {
        if (playStopListener != null) {
            playStopListener.doPlayStop();
        }
        if (playbackCallback != null) {
            playbackCallback.doPlayStop();
        }
        if (playbackListener != null) {
            playbackListener.doPlayStop();
        }
    }

    public void setPlayStopListener(PlayStopListener listener) {
        this.playStopListener = listener;
    }

    public void setPlaybackCallback(PlayStopListener callback) {
        this.playbackCallback = callback;
    }

    public void setPlaybackListener(PlayStopListener listener) {
        this.playbackListener = listener;
    }
}
