/*
 * Keeps install state in one private preferences file: a boolean per package name, plus the last
 * unpack version under a fixed key. Each write uses commit, so it is stored before the call
 * returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class H5PackagePrefs {

    public static void setPackageUnzipped(Context context, String packageName, boolean unzipResult) {
        SharedPreferences preferences = context.getSharedPreferences("mmbh5", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(packageName, unzipResult).commit();
    }

    /**
     * A package that was never recorded reads as not unzipped.
     */
    public static boolean isPackageUnzipped(Context context, String packageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mmbh5", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(packageName, false);
    }

    public static void saveUnzipVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences("mmbh5", Context.MODE_PRIVATE);
        preferences.edit().putString("h5_unzip_version", version).commit();
    }

    public static String getUnzipVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mmbh5", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no version has been saved yet.
        return preferences.getString("h5_unzip_version", "");
    }

    /**
     * Removes every key in the file, including the version and all per-package flags; returns
     * whether the commit succeeded.
     */
    public static boolean clearPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mmbh5", Context.MODE_PRIVATE);
        return preferences.edit().clear().commit();
    }
}
