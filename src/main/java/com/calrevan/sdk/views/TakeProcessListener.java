/*
 * Receives the raw photo bytes; decoding or saving them is up to the implementer.
 */
package com.calrevan.sdk.views;

/**
 * Gets the JPEG bytes of the photo a CameraView took.
 */
public interface TakeProcessListener {

    void onPhotoTaken(byte[] data);
}
