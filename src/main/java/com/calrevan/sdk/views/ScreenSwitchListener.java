/*
 * Called after a swipe settles, with the index of that screen.
 */
package com.calrevan.sdk.views;

/**
 * Told which screen a HorizontalPager settled on.
 */
public interface ScreenSwitchListener {

    void onScreenSwitched(int screen);
}
