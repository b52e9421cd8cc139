/*
 * Hands context and url unchanged to UrlCtrlUtil.startActivity, adding nothing of its own.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.common.UrlCtrlUtil;

/**
 * Opens a link the way the app opens its links.
 */
public class UrlHandler {

    public static void open(Context context, String url) {
        UrlCtrlUtil.startActivity(context, url);
    }
}
