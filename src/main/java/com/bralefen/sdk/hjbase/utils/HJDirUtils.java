/*
 * Builds and creates the SDK's storage folders and returns their paths as strings that end with a
 * separator. getBaseDir picks the root once and caches it in BASE_DIR. With an SD card present,
 * the root is the SD card folder, then APP_DIR or the package name, then huajiaosdk; without one,
 * it is the app-private folder from Context.getDir. Every other getter except getPrivateCacheDir
 * and getShareScreenPath appends one subfolder to the base or log folder and creates it on each
 * call. AppConfig must already hold an app context before the first call.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DiskUtils;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;

import java.io.File;

public class HJDirUtils {
    /**
     * 5 MiB, 1024 * 1024 * 5 = 5,242,880 bytes; nothing in this class reads it.
     */
    public static final long LOG_LENGTH_MAX = 1024 * 1024 * 5;
    private static final String SDK_DIR_ROOT = "huajiaosdk";
    private static String BASE_DIR;

    public static String getBaseDir() {
        if (!TextUtils.isEmpty(BASE_DIR)) {
            // Even on the cached path the folder is created again, so a root deleted after the
            // first call reappears.
            FileUtils.createDir(BASE_DIR);
            return BASE_DIR;
        }
        StringBuilder sb = new StringBuilder();
        if (DiskUtils.checkSDCard()) {
            sb.append(DiskUtils.getSdcardDir()).append(File.separator);
            // An empty APP_DIR falls back to the package name as the app-level folder under the SD
            // card.
            if (TextUtils.isEmpty(AppConstants.APP_DIR)) {
                sb.append(AppConfig.getAppContext().getPackageName());
            } else {
                sb.append(AppConstants.APP_DIR);
            }
            sb.append(File.separator).append(SDK_DIR_ROOT);
        } else {
            // getDir returns a File whose path is appended; Android creates that private folder if
            // needed.
            sb.append(AppConfig.getAppContext().getDir(SDK_DIR_ROOT, Context.MODE_PRIVATE));
        }
        // The trailing separator lets ".nomedia" and file names such as share_screen.jpg be
        // concatenated directly onto the root.
        sb.append(File.separator);
        FileUtils.createDir(sb.toString());
        String noMediaPath = sb + ".nomedia";
        File noMediaFile = new File(noMediaPath);
        // The .nomedia marker keeps media scanners out of this tree; a failed creation is ignored
        // and the root is still returned.
        if (!noMediaFile.isFile()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
            }
        }
        // The path is cached only after it is fully built, so later calls skip the storage checks.
        BASE_DIR = sb.toString();
        return BASE_DIR;
    }

    /**
     * This path is separate from BASE_DIR and comes straight from the context's cache folder.
     */
    public static String getPrivateCacheDir() {
        return AppConfig.getAppContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 日志目录
     */
    public static String getLogDir() {
        // new File drops the base's trailing separator, so one is added back: ".../huajiaosdk/"
        // becomes ".../huajiaosdk/log/".
        String cacheDir = new File(getBaseDir(), "log").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    /**
     * 聊天日志目录
     */
    public static String getChatLogDir() {
        // Nested inside the log folder, which getLogDir creates first: ".../log/chat/".
        String cacheDir = new File(getLogDir(), "chat").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    /**
     * 推送日志目录
     */
    public static String getPushLogDir() {
        String cacheDir = new File(getLogDir(), "push").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    /**
     * 获取崩溃日志目录
     */
    public static String getCrashDir() {
        String cacheDir = new File(getLogDir(), "crash").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    /**
     * 获取字幕缓存目录
     */
    public static String getSubtitleDir() {
        String cacheDir = new File(getBaseDir(), "subtitle").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    /**
     * 获取视频缓存目录
     */
    public static String getVideoDir() {
        String cacheDir = new File(getBaseDir(), "video").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    public static String getPictureDir() {
        String cacheDir = new File(getBaseDir(), "picture").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    public static String getShareScreenPath() {
        // Only a path is built, and no file is created; it depends on getBaseDir ending with a
        // separator.
        return getBaseDir() + "share_screen.jpg";
    }

    public static String getFaceuDir() {
        String cacheDir = new File(getBaseDir(), "faceeff").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }

    public static String getResourceDir() {
        String cacheDir = new File(getBaseDir(), "resource").getAbsolutePath() + File.separator;
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }


}
