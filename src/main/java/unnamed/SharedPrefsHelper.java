package unnamed;

import android.content.Context;

/**
 * PrefsHelper under the name its callers use.
 */
public class SharedPrefsHelper extends PrefsHelper {

    public SharedPrefsHelper(Context context) {
        super(context);
    }
}
