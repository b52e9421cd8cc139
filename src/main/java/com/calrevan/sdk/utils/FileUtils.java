/*
 * File helpers for the message pipeline: recorded or picked files are moved from the temp folder
 * into an order folder under their MD5, and VoiceMessageSender reads them back by that name.
 * renameToMD5 tries a plain rename first and falls back to copy-then-delete, for example when
 * source and target lie on different file systems. The stream helpers close quietly and log
 * failures instead of throwing.
 */
package com.calrevan.sdk.utils;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Makes the folder and its parents when missing.
     */
    public static void createPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Makes a scratch folder and empties what an earlier run left in it.
     */
    public static void createTempPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
            return;
        }
        // Only files are removed; subfolders and their contents stay. listFiles returns null on an
        // I/O error, which leaves everything in place.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                }
            }
        }
    }

    public static void copyFile(File source, File target) {
        if (source == null || !source.isFile()) {
            return;
        }
        // A bare file name has no parent, hence the check.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks; read returns -1 at the end of the source.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            EkuClientLog.e("FileUtils", "copy failed: " + e);
            // Deletes the partial copy so a failed copy leaves no target, which renameToMD5 relies
            // on when it checks target.exists().
            target.delete();
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName in folder dir.
     */
    public static void bitmapToFile(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        createPath(dir);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // Quality 100 keeps the most detail; the data is JPEG whatever extension fileName
            // carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            EkuClientLog.e("FileUtils", "bitmap write failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * Moves a file to the name of its MD5: into the diagnosis folder (APP_RES_ROOTDIR + orderId)
     * for a positive order id, else into APP_RES_ROOTDIR_MD5. Returns the new name, or "" with a
     * toast of missingText when the file is missing.
     */
    public static String renameToMD5(String path, long orderId, String missingText) {
        File source = path == null ? null : new File(path);
        String md5 = MD5.getFileMD5(source);
        // A null md5 is treated as a missing file, and returning here also keeps a null source
        // from being used below.
        if (md5 == null) {
            if (missingText != null && EkuApplication.mContext != null) {
                Toast.makeText(EkuApplication.mContext, missingText, Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        // Example: orderId 42 gives APP_RES_ROOTDIR + "42" + separator; 0 or -1 uses the shared
        // MD5 folder.
        String folder = orderId > 0 ? Constants.APP_RES_ROOTDIR + orderId + File.separator : Constants.APP_RES_ROOTDIR_MD5;
        createPath(folder);
        File target = new File(folder, md5);
        // An existing target means the same content is already stored, so the source is left as it
        // is and the name is still returned.
        if (!target.exists() && !source.renameTo(target)) {
            copyFile(source, target);
            // The source is deleted only once the copy exists, so a failed copy keeps the
            // original.
            if (target.exists()) {
                source.delete();
            }
        }
        EkuClientLog.d("appDebug", target.exists() ? "move-->Success" : "move-->Failed");
        return target.exists() ? md5 : "";
    }

    /**
     * Renames the local file of an audio, image or image-audio message that was just recorded or
     * picked (it lies in APP_RES_ROOTDIR_TEMP, or at the absolute path the message holds).
     */
    public static String renameToMD5(BaseMessage message, long orderId) {
        String path = null;
        if (message instanceof AudioMessage) {
            path = ((AudioMessage) message).getAudioPath();
        } else if (message instanceof ImageAudioMessage) {
            path = ((ImageAudioMessage) message).getAudioPath();
        } else if (message instanceof ImageMessage) {
            path = ((ImageMessage) message).getImgPath();
        }
        if (path == null) {
            return "";
        }
        // Relative names refer to files saved in APP_RES_ROOTDIR_TEMP, e.g. "a.amr" becomes
        // APP_RES_ROOTDIR_TEMP + "a.amr".
        if (!new File(path).isAbsolute()) {
            path = Constants.APP_RES_ROOTDIR_TEMP + path;
        }
        return renameToMD5(path, orderId, "文件不存在");
    }

    /**
     * Close errors are swallowed because the read or write has already succeeded or been logged.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
