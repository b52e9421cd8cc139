/*
 * Starts an activity named by a string, so callers need no compile-time reference to the target
 * class.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens an app screen by its class name. */
public class PageRouter {

    /** extras (may be null) go with the intent; clearTop brings an open copy of the screen to the front. */
    public static void open(Context context, String className, Bundle extras, boolean clearTop) {
        Intent intent = new Intent();
        // setClassName with a Context looks the name up in this app's package; a name that is not
        // a declared activity makes startActivity throw.
        intent.setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            // CLEAR_TOP finishes every activity above an existing instance of the target in the
            // task instead of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
}
