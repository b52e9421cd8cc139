/*
 * Decides whether a package's earlier unpack can be reused. A stored unpack version that differs
 * from the current version code wipes all package prefs, stores the new version and leaves ready
 * false. Otherwise ready needs both the stored unpacked flag and an existing package directory.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class H5Package {

    public boolean ready;
    public String packageName;

    /**
     * Example: stored version 41 with version code 42 clears the prefs, stores 42 and returns
     * ready false. The empty default version also differs, so a first run takes this branch too.
     */
    public static H5Package create(Context context, String packageName) {
        H5Package h5Package = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        h5Package = new H5Package();
        h5Package.packageName = packageName;
        String recordVer = H5PackagePrefs.getUnzipVersion(context);
        String currentVer = String.valueOf(PackageUtils.getVersionCode(context));

        if (recordVer != null && !recordVer.equalsIgnoreCase(currentVer)) {
            if (H5PackagePrefs.clearPrefs(context)) {
                H5PackagePrefs.saveUnzipVersion(context, currentVer);
            }
        } else {
            String moduleWorkPath = H5UrlUtils.getPackageDirPath(packageName);
            boolean isInitUnziped = H5PackagePrefs.isPackageUnzipped(context, packageName);
            File moduleDir = new File(moduleWorkPath);
            boolean isDirExist = ((moduleDir.exists()) && (moduleDir.isDirectory()));
            h5Package.ready = isInitUnziped && isDirExist;
        }
        return h5Package;
    }
}
