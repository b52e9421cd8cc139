/*
 * Builds File paths by joining a base folder's absolute path with subPath as plain strings, so an
 * empty subPath gives the base folder itself. Neither method creates the folder or checks that it
 * exists.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Folders for the app's files: on shared storage, or in the app's own storage. */
public class StoragePaths {

    /** subPath (starting with "/") under shared external storage. */
    public static File getExternalDir(Context context, String subPath) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + subPath);
    }

    /** subPath (starting with "/") under the app's external files folder, or its internal one without external storage. */
    public static File getAppDir(Context context, String subPath) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base.getAbsolutePath() + subPath);
    }
}
