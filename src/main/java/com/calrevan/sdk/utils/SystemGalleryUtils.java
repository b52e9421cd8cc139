/*
 * Builds the intent for the system crop screen. It asks for a square crop scaled to 300x300
 * pixels, returned as a bitmap in the result rather than written to a file.
 */
package com.calrevan.sdk.utils;

import android.content.Intent;
import android.net.Uri;

public class SystemGalleryUtils {

    /**
     * The system crop screen for a picked image; the cropped bitmap comes back in the "data" extra.
     */
    public static Intent getCropImageIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        return intent;
    }
}
