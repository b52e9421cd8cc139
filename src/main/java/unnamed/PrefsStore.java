/*
 * Adds nothing; it reads and writes the same default preferences as PrefsHelper.
 */
package unnamed;

import android.content.Context;

/**
 * PrefsHelper under the name its callers use.
 */
public class PrefsStore extends PrefsHelper {

    public PrefsStore(Context context) {
        super(context);
    }
}
