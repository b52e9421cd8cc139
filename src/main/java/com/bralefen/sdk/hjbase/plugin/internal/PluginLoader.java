// Stand-in for the SDK's plug-in host: keeps each plug-in's files and installed version on disk; running the plug-in's own code (the live-play engine) is not part of the program.
package com.bralefen.sdk.hjbase.plugin.internal;

import com.bralefen.sdk.hjbase.plugin.LoadListener;
import com.bralefen.sdk.hjbase.plugin.PluginManager;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A plug-in lives in <base dir>/plugin/<config key>/: the files that plugin.json lists for it and,
 * once installed, a "version" file with its version name. Result codes of load: 0 ready, 1
 * cancelled, 2 its files are not there (no download source is known), 3 it could not be installed.
 */
public class PluginLoader {
    /**
     * This marker file is the install state: load writes it and getInstalledVersionName reads it
     * back.
     */
    private static final String VERSION_FILE = "version";

    static File getDir(int pluginType) {
        // Example: type 0 resolves to <base dir>/plugin/live.
        return new File(new File(HJDirUtils.getBaseDir(), "plugin"), PluginConfig.getConfigKey(pluginType));
    }

    /** The installed plug-in's version name, or null when none is installed. */
    public static String getInstalledVersionName(int pluginType) {
        File file = new File(getDir(pluginType), VERSION_FILE);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file's length. The loop repeats because a single read may
            // return fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Trimmed so that surrounding whitespace or a newline does not break the comparison in
            // isInstalled.
            return new String(bytes, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error is treated the same as no installed version.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean isInstalled(int pluginType) {
        String version = getInstalledVersionName(pluginType);
        // All three conditions must hold: a version file exists, its name matches the expected one
        // ignoring case, and every listed file is present. An older recorded version therefore
        // counts as not installed, and load rewrites it.
        return version != null && version.equalsIgnoreCase(PluginConfig.getVersionName(pluginType))
                && isDownloaded(pluginType);
    }

    /** Its files are there but it is not installed yet. */
    public static boolean isPending(int pluginType) {
        // A version file with a mismatched name makes this false even though isInstalled is also
        // false.
        return getInstalledVersionName(pluginType) == null && isDownloaded(pluginType);
    }

    /** Every file that plugin.json lists for the type is in its folder. */
    public static boolean isDownloaded(int pluginType) {
        List<String> names = PluginManager.getInstance().getFileNames(pluginType);
        // A type with no listed files never counts as downloaded, so load returns 2 for it.
        if (names == null || names.isEmpty()) {
            return false;
        }
        File dir = getDir(pluginType);
        for (String name : names) {
            if (!new File(dir, name).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** The installed version's number: its digits read as one number (1.0.2 is 102), else 0. */
    public static int getVersionCode(int pluginType) {
        String version = getInstalledVersionName(pluginType);
        if (version == null) {
            return 0;
        }
        // Example: "1.0.2" keeps "102" and gives 102. "1.10" and "1.1.0" both give 110.
        String digits = version.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            // Digits too many for an int fall back to 0.
            return 0;
        }
    }

    public static int load(int pluginType, LoadListener listener) {
        // This is checked before cancellation, so an installed plug-in reports 0 even when its
        // task was cancelled.
        if (isInstalled(pluginType)) {
            return 0;
        }
        // This is the only cancellation check. Once past it, writing the version file is not
        // interrupted.
        if (listener != null && listener.isCancelled()) {
            return 1;
        }
        if (!isDownloaded(pluginType)) {
            return 2;
        }
        FileOutputStream out = null;
        try {
            // Installing only writes the version file with the expected name; the plug-in's files
            // must already be in the folder.
            out = new FileOutputStream(new File(getDir(pluginType), VERSION_FILE));
            out.write(PluginConfig.getVersionName(pluginType).getBytes("UTF-8"));
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            // Any write error maps to result 3.
            return 3;
        } finally {
            closeQuietly(out);
        }
    }

    /** Removes what a failed load left: the folder of a plug-in that is not installed. */
    public static void clean(int pluginType) {
        // Only a folder with no version file is removed, so a plug-in with a recorded version
        // survives even when that version is outdated.
        if (getInstalledVersionName(pluginType) == null) {
            deleteRecursively(getDir(pluginType));
        }
    }

    public static int delete(int pluginType) {
        // Unlike clean, this removes the folder whatever its state. 0 means it is gone; 1 means
        // something remained.
        return deleteRecursively(getDir(pluginType)) ? 0 : 1;
    }

    private static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so plain files go
        // straight to the delete below.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is ignored, but a child left behind makes the parent's delete
                // fail, and that shows in the returned value.
                deleteRecursively(child);
            }
        }
        // A path that does not exist already counts as deleted.
        return !file.exists() || file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
