/*
 * Installs bundled web packages by unpacking a zip from the app assets into a private directory.
 * install first asks H5Package whether an earlier unpack is still valid for this app version, and
 * skips the work if it is. Otherwise it unpacks the zip and records the outcome in H5PackagePrefs
 * for the next launch.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class H5InstallManager {
    /**
     * Root directory that package zips are unpacked into.
     */
    private static final File webAppDir = MyApplication.getInstance().getDir("mmbwebapp", Context.MODE_PRIVATE);

    /**
     * Returns false for a null context or an empty name; a failed unpack is stored as false, so
     * the next install tries again.
     */
    public static boolean install(Context context, String packageName) {
        boolean unzipped = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            H5Package h5Package = H5Package.create(context, packageName);
            unzipped = h5Package.ready;

            if (!unzipped) {
                unzipped = unzipFromAssets(packageName);
                H5PackagePrefs.setPackageUnzipped(context, packageName, unzipped);
            }
        }
        return unzipped;
    }

    private static boolean unzipFromAssets(String packageName) {
        boolean unzipped = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // The asset is first copied to a temporary file, which is then passed to unzip as a File.
        try {
            File tmpFile = File.createTempFile("prefix_" + packageName, ".pzip");
            InputStream is = null;
            try {
                AssetManager am = MyApplication.getInstance().getAssets();
                is = am.open("webapp/" + packageName + ".zip");
                unzipped = BitmapWriter.copyStream(is, new FileOutputStream(tmpFile));

                if (unzipped) {
                    // Clears the package's existing directory before unpacking, so stale files are
                    // not mixed with the new contents.
                    BitmapWriter.deleteFile(new File(webAppDir.getAbsolutePath() + "/" + packageName));
                    BitmapWriter.unzip(tmpFile, webAppDir);
                }
                return unzipped;
            } catch (FileNotFoundException e) {
                // a package without a bundled asset counts as installed
                unzipped = true;
                LogUtil.logException("H5InstallManager", e);
            } catch (IOException e) {
                unzipped = false;
                LogUtil.logException("H5InstallManager", e);
                return false;
            } finally {
                // Runs on every exit, including the early returns, so the temp file is removed
                // even when unpacking fails.
                tmpFile.delete();
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            // Reached when the temp file cannot be created or the asset stream fails to close; the
            // result keeps whatever the inner block set.
            LogUtil.logException("H5InstallManager", e);
        }
        return unzipped;
    }
}
