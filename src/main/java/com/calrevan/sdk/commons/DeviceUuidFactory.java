/*
 * Makes or loads a random UUID for this installation. The first constructor call reads "device_id"
 * from the "eku_device_id" preferences, or creates and stores a random one if there is none, and
 * caches it in a static field that all instances share. Later constructions change nothing, and
 * getDeviceUuid only reads the cached value.
 */
package com.calrevan.sdk.commons;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id of this installation, made once and kept in the "eku_device_id" preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS = "eku_device_id";
    private static final String KEY = "device_id";
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // commit writes before returning, so the id is on disk before the first use
                    // and later launches get the same value.
                    prefs.edit().putString(KEY, id).commit();
                }
                uuid = UUID.fromString(id);
            }
        }
    }

    /** Null until an instance was made. */
    public static UUID getDeviceUuid() {
        return uuid;
    }
}
