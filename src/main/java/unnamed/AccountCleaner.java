/*
 * Overwrites the stored session id, session key and user id, and the cached login info, with empty
 * strings.
 */
package unnamed;

import android.content.Context;

/**
 * Forgets the logged-out user's session and saved login answer.
 */
public class AccountCleaner {

    public static void clear(Context context) {
        AppPreferences.saveSessionId(context, "");
        AppPreferences.saveSessionKey(context, "");
        AppPreferences.saveUserId(context, "");
        CacheUtils.putString(CacheUtils.LOGIN_INFO_KEY, "");
    }
}
