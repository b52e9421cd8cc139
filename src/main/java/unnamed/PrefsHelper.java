/*
 * Wraps the default SharedPreferences of the given context, so every instance reads and writes the
 * same store. Writes go through apply, which updates the in-memory values at once and saves to
 * disk in the background. A read right after a put therefore sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default preferences.
 */
public class PrefsHelper {

    private final SharedPreferences preferences;

    public PrefsHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The text kept under key, or null.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
