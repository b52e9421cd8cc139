/*
 * Reads the device model and the pixel size of an activity's default display. Each size call fills
 * a fresh DisplayMetrics, so width and height are fetched separately.
 */
package com.calrevan.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class PhoneUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
