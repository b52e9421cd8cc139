/*
 * Writes a boolean to the app's default shared preferences and commits synchronously before
 * returning.
 */
package com.calrevan.sdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
