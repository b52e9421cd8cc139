/*
 * Directory creation. Null or empty paths give false, and so does a path that already exists as a
 * plain file, because both isDirectory and mkdirs fail for it.
 */
package com.bralefen.sdk.base.utils;

import java.io.File;

public class FileUtils {

    /** Creates the directory and its parents when missing; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
