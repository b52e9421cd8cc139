package com.calrevan.sdk.speex.encode;

/**
 * Java Speex class.
 * Encode and decode speex using JNI
 */
class Speex {
    public native int open(int compression);
    public native int encode(short lin[], int offset, byte encoded[], int size);
    public native int decode(byte encoded[], short lin[], int size);


    public final void initialize() {
        // Note: you need to have a valid speex
        // library for your system.
        try {
            // A load failure is only logged, and the open(4) call below then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        open(4);
    }
}
