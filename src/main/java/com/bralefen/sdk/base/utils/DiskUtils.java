/*
 * External storage checks. getSdcardDir returns the path without checking the mount state;
 * checkSDCard tells whether that path is usable.
 */
package com.bralefen.sdk.base.utils;

import android.os.Environment;

public class DiskUtils {

    /** True when the shared external storage is mounted and writable. */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
