/*
 * Owns one AudioPlayer for the service's life and exposes it to bound screens through a single
 * MusicBinder. Screens register OnPlayerCompletionListener callbacks on the binder. The player's
 * completion and tick callbacks and the service's destruction fan out to every registered
 * listener. A play call arms waitingForStart, so the first tick afterwards is reported as
 * prepared.
 */
package com.prinodor.mmbang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioPlayer;

/**
 * Plays the baby music in the background, so a song goes on when its screen closes. The screen
 * starts it with the action "com.babymusic.action.CONNECT", is answered with a broadcast of the
 * same action, and then binds to it.
 */
public class BabyMusicService extends Service implements AudioPlayer.PlaybackListener {

    public static final String ACTION_CONNECT = "com.babymusic.action.CONNECT";

    /** Told by the player when a song has played to its end. */
    public interface MusicCompletionListener {
        void onMusicComplete();
    }

    /** What the music screen is told about playback. */
    public interface OnPlayerCompletionListener {
        /** A song has played to its end. */
        void onPlayerCompletion();

        /** Playback has stopped for good: the service is going away. */
        void onPlayerStopped();

        /** A song that was asked for has begun to sound. */
        void onPlayerPrepared();

        /** Playback has started anew after the service was started. */
        void onPlayerStarted();
    }

    /**
     * Always iterated over a copy, so a listener may add or remove listeners from inside a
     * callback without breaking the loop.
     */
    private final List<OnPlayerCompletionListener> listeners = new ArrayList<OnPlayerCompletionListener>();
    private final MusicBinder binder = new MusicBinder();
    private AudioPlayer player;
    /**
     * Set by each play call and cleared by the first tick, so onPlayerPrepared fires once per
     * play.
     */
    private boolean waitingForStart;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new AudioPlayer(this);
        player.setPlaybackListener(this);
        player.setCompletionListener(new MusicCompletionListener() {
            @Override
            public void onMusicComplete() {
                // Completion is passed on to every registered listener in the order they were
                // added.
                for (OnPlayerCompletionListener listener : new ArrayList<OnPlayerCompletionListener>(listeners)) {
                    listener.onPlayerCompletion();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CONNECT.equals(intent.getAction())) {
            Intent connected = new Intent(ACTION_CONNECT);
            // setPackage keeps the reply broadcast inside this app.
            connected.setPackage(getPackageName());
            sendBroadcast(connected);
        }
        // Not sticky: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The player ticks once a second while it sounds; the first tick after a play call is its start. */
    @Override
    public void onTick() {
        if (waitingForStart) {
            waitingForStart = false;
            for (OnPlayerCompletionListener listener : new ArrayList<OnPlayerCompletionListener>(listeners)) {
                listener.onPlayerPrepared();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is released first; then listeners are told playback has stopped and are
        // dropped, so none is called after this.
        player.release();
        for (OnPlayerCompletionListener listener : new ArrayList<OnPlayerCompletionListener>(listeners)) {
            listener.onPlayerStopped();
        }
        listeners.clear();
        super.onDestroy();
    }

    public class MusicBinder extends Binder {

        /** Plays the song at url, showing the time left in timeView. */
        public void play(String url, TextView timeView) {
            player.setTimeView(timeView);
            play(url);
        }

        public void play(String url) {
            waitingForStart = true;
            // A new play call before the first tick keeps the flag set, so only one prepared
            // notice follows.
            player.playUrl(url);
        }

        /** Shows the time left of the song that plays in timeView. */
        public void bindTimeView(TextView timeView) {
            player.setTimeView(timeView);
        }

        public boolean isPlaying() {
            return player.isPlaying();
        }

        /** True while the song asked for is still being loaded. */
        public boolean isPreparing() {
            return player.isPrepared();
        }

        public boolean pause() {
            return player.pause();
        }

        public void resume() {
            player.play();
        }

        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }

        /** Lets go of the screen's views; the song itself plays on. */
        public void release() {
            // Only the time view is dropped; listeners stay registered until removeListener.
            player.setTimeView(null);
        }

        public void addListener(OnPlayerCompletionListener listener) {
            // A listener already registered is not added twice, so it is never called twice for
            // one event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(OnPlayerCompletionListener listener) {
            listeners.remove(listener);
        }
    }
}
