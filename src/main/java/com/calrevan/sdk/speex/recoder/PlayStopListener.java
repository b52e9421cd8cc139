/*
 * A single-method callback that AudioRecorder invokes from stop() and when play() finds no file to
 * play.
 */
package com.calrevan.sdk.speex.recoder;

/**
 * Told when an AudioRecorder's playback ends, by itself or by stop().
 */
public interface PlayStopListener {

    void doPlayStop();
}
