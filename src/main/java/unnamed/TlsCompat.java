/*
 * Compares SDK_INT with both bounds: true from API 16 through 21, false below 16 and from 22 on.
 */
package unnamed;

import android.os.Build;

/** Whether this Android has TLS 1.2 but leaves it off by default (API 16 to 21). */
public class TlsCompat {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
