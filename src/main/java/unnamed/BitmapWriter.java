/*
 * Static helpers for files on the device: paths under BaseConst.saveDir, bitmaps written as JPEG,
 * file and stream copying, recursive and suffix-based deletion, UTF-8 text, and zip extraction.
 * Writers first make the missing parent folder and report failure as false rather than throwing.
 * Every stream opened here is closed before the method returns, through closeQuietly, which drops
 * errors raised while closing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import com.prinodor.mmbang.base.BaseConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Files on the device: the save folder's cache paths, bitmaps written as JPEG, copies, text, zips. */
public class BitmapWriter {

    /** Where a downloaded file named name is kept: the app's save folder. */
    public static String getCachePath(String name) {
        // The name is joined with a slash and nothing else, so a name holding slashes gives nested
        // paths. The two getters below return this same path.
        return BaseConst.saveDir + "/" + name;
    }

    public static String getCachedFilePath(String name) {
        return getCachePath(name);
    }

    public static String getFilePath(String name) {
        return getCachePath(name);
    }

    public static boolean isSdCardAvailable() {
        // A mount that is read-only does not equal MEDIA_MOUNTED, so it counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Writes bitmap to path as a JPEG of the given quality; false when it can't. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // stream throws and the method returns false.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress is returned, so a bitmap that cannot be encoded also gives
            // false. The quality is passed straight through on compress's 0 to 100 scale.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Quality 100 is the lightest JPEG compression.
        return saveBitmap(bitmap, path, 100);
    }

    public static boolean save(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    /** Copies the file at from to to, making to's folder; false when it can't. */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        try {
            // A missing source file throws FileNotFoundException, which is an IOException, so the
            // method gives false.
            return copyStream(new FileInputStream(from), new FileOutputStream(target));
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies in to out and closes both; false when reading or writing failed. */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            // count is how many bytes the last read filled, and only those bytes are written, so a
            // short final read adds no stale data.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed even when copying fails, so callers cannot reuse them
            // afterwards.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean delete(String path) {
        // Gives false for a null path, a missing file or a folder that is not empty, since
        // File.delete will not remove such a folder.
        return path != null && new File(path).delete();
    }

    /** Deletes file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A failed delete is ignored, so the caller learns nothing of leftovers.
        file.delete();
    }

    /** Deletes the files of dir whose names end with suffix. */
    public static void deleteFilesWithSuffix(File dir, String suffix) {
        // Not recursive: subfolders and their contents are untouched. listFiles gives null when
        // dir is missing or is not a folder, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    /** The stream's bytes as UTF-8 text; the stream is closed. */
    public static String readAsString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The whole stream is buffered before decoding, so a multi-byte character split across
            // two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    public static String readStringFromStream(InputStream in) throws IOException {
        return readAsString(in);
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(String path) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it also gives null.
            return readAsString(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes text to the file at path, making its folder; false when it can't. */
    public static boolean writeFile(String path, String text) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is opened without append, so the text replaces everything it held.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Unpacks the zip file into dir; entries that would land outside dir are skipped. */
    public static void unzip(File zipFile, File dir) throws IOException {
        // The trailing separator stops a sibling folder such as dir2 from passing the prefix test
        // meant for dir.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside root and is skipped.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.getParentFile() != null) {
                    // Parent folders are made even when the zip has no folder entry for them.
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole zip, so each file gets only its own bytes.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Used by every reader and writer here, so a failing close never replaces the method's result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
