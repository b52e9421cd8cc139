/*
 * Implemented by whatever must follow the flipper's current child.
 */
package com.calrevan.sdk.views;

/**
 * Told which child a MyViewFlipper shows after it moved on or back.
 */
public interface DisplayChangedListener {

    void onDisplayChanged(int index);
}
