/*
 * Shared setting for the SDK's external storage folder name. It is mutable.
 */
package com.bralefen.sdk.hjbase.env;

public class AppConstants {
    /**
     * The folder under the external storage that holds the SDK's files; empty means the host's
     * package name.
     */
    public static String APP_DIR = "";
}
