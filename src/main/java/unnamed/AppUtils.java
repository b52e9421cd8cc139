/*
 * Static helpers that add up the file sizes under a directory, delete a file tree children-first,
 * turn a millisecond duration into clock text, guess from /proc/meminfo whether the device has
 * little memory, and copy text to the clipboard with a confirmation toast. The methods do not call
 * each other, except that getDirSize and deleteRecursive each recurse into themselves, and they
 * keep no state between calls.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.mmbang.base.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;

public class AppUtils {
    public AppUtils() {}

    public static final Charset asciiCharset = Charset.forName("US-ASCII");
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /** 是否3.0以上 */
    public static boolean hasSdkAtLeast11() {
        // True on API level 11 (Honeycomb) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    // 获得文件大小
    public static long getDirSize(File f) {
        // Only regular file lengths are added, and subdirectories are walked recursively. A null
        // argument, a plain file or an unreadable directory returns 0, because listFiles() yields
        // null for those.
        if (f == null)
            return 0;
        File flist[] = f.listFiles();
        if (flist == null)
            return 0;
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    // 文件递归删除
    public static void deleteRecursive(File file) {
        // A directory's children are deleted before the directory itself, because delete() only
        // removes an empty directory. The boolean results are ignored, so a failed delete leaves
        // that entry in place and the walk carries on.
        if (file == null || !file.exists())
            return;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                deleteRecursive(f);
            }
            file.delete();
        }
    }

    /**
     * The input is in milliseconds and is cut down to whole seconds, so anything under 1000 ms,
     * zero or negative gives "00:00". Hours are never padded, and minutes and seconds get a
     * leading "0" below 10. For example, 3725000 ms is 3725 s, giving hs=1, ms=2, ss=5 and
     * "1:02:05". 65000 ms gives "01:05" and 7000 ms gives "00:07". The "," flag only adds locale
     * grouping once a field reaches 1000.
     */
    public static String formatDuration(int duration) {
        int second = duration / 1000;
        String durationString = "00:00";
        if (second > 0) {
            Integer hs = second / 3600;
            Integer ms = (second / 60 - hs * 60);
            Integer ss = (second - (ms * 60) - (hs * 60 * 60));
            String format;
            Object[] array;
            if (hs > 0) {
                if (ms < 10 && ss < 10) {
                    format = "%1$,d:0%2$,d:0%3$,d";
                } else if (ms < 10 && ss >= 10) {
                    format = "%1$,d:0%2$,d:%3$,d";
                } else if (ms >= 10 && ss < 10) {
                    format = "%1$,d:%2$,d:0%3$,d";
                } else {
                    format = "%1$,d:%2$,d:%3$,d";
                }
                array = new Object[] { hs, ms, ss };
            } else {
                // This covers the case of no minutes and single-digit seconds. Because of the
                // literal "00:0" prefix, only the seconds need formatting.
                if(ms == 0 && ss < 10) {
                    format = "00:0%1$,d";
                    array = new Object[] {ss};
                } else {
                    if (ss < 10 && ms < 10) {
                        format = "0%1$,d:0%2$,d";
                    } else if (ss < 10 && ms >= 10) {
                        format = "%1$,d:0%2$,d";
                    } else if (ss >= 10 && ms < 10) {
                        format = "0%1$,d:%2$,d";
                    } else {
                        format = "%1$,d:%2$,d";
                    }
                    array = new Object[]{ms, ss};
                }
            }
            durationString = String.format(format, array);
        }
        return durationString;
    }

    public static boolean isLowMemoryDevice(Context context){
        String filePath = "/proc/meminfo";
        String lineString = "";
        String[] fields;
        int totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(filePath);
            BufferedReader reader =
                new BufferedReader(fileReader, 8192);
            // Only the first line is read, for example "MemTotal: 2048000 kB". Field 1 is in kB,
            // so dividing by 1024 gives MB; 2048000 kB becomes 2000 MB, which is not a low-memory
            // device.
            lineString = reader.readLine();
            if (lineString != null) {
                fields = lineString.split("\\s+");
                for (String num : fields) {
                    Log.i(lineString, num + "\t");
                }
                // total Memory
                totalMemory =
                    Integer.valueOf(fields[1]).intValue() / 1024;
                reader.close();
            }
        }
        catch (Exception e) {
        }
        // Any read or parse failure leaves totalMemory at 0, so an unreadable file also reports a
        // low-memory device. The device counts as low-memory at or below 1024 MB.
        if (totalMemory > 1024){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Uses the legacy text-only clipboard API from the service lookup. After the copy it always
     * shows a short toast, and it logs the copied text only when AppConfig2 reports debug mode.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
        if (AppConfig2.getInstance(MyApplication.getInstance()).isDebug()) {
            LogUtil.logError("Utils", "copy success : " + text);
        }
    }
}
