/*
 * Adds to the inherited size helpers an MD5 helper that hands off to Md5Util, and a check for an
 * active, connected network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** DensityUtil2's sizes and dialogs, with an MD5 digest and a network check. */
public class DensityUtil extends DensityUtil2 {

    public static String md5(String text) {
        return Md5Util.md5(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline.
        return info != null && info.isConnected();
    }
}
