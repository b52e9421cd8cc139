/*
 * Hands a stored URL to whatever app handles ACTION_VIEW for it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's address (its download or store page) outside the app.
 */
public class AppLauncher {

    private final Activity activity;
    private final String url;

    public AppLauncher(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void launch() {
        // An empty or null URL does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // A failure, such as no app to open the URL, is logged instead of thrown.
            LogUtil.logException("AppLauncher", e);
        }
    }
}
