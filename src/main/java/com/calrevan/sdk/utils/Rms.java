/*
 * Wraps one private SharedPreferences file per name. Every save commits synchronously on the
 * calling thread, and missing keys read as null, false or 0.
 */
package com.calrevan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the SDK, one SharedPreferences file per name.
 */
public class Rms {
    private final SharedPreferences preferences;

    public Rms(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String readString(String key) {
        return preferences.getString(key, null);
    }

    public void saveString(String key, String value) {
        // commit() blocks until the write is done, so the value is on disk when this returns.
        preferences.edit().putString(key, value).commit();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Removes every key of this name's file only; files under other names keep theirs.
     */
    public void clear() {
        preferences.edit().clear().commit();
    }
}
