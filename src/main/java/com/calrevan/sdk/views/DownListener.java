/*
 * Lets a listener react to a touch as soon as it starts, before any swipe.
 */
package com.calrevan.sdk.views;

/**
 * Told when a finger goes down on a HorizontalPager.
 */
public interface DownListener {

    void onDown();
}
