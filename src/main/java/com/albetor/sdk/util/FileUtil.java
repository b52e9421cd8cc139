/*
 * File helpers. readAll sizes its buffer from the file length, with a minimum of 16, and then
 * reads to end of file, so a file that grows while being read is still fully read. delete reports
 * true when the file is already absent and false for null.
 */
package com.albetor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtil {

    private FileUtil() {
    }

    /** The whole file's bytes. */
    public static byte[] readAll(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 16));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The file is closed in finally, whether reading succeeds or throws.
            in.close();
        }
    }

    /** True when the file is gone afterwards. */
    public static boolean delete(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
