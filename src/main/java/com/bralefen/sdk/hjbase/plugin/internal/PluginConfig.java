/*
 * Lookup tables keyed by plug-in type. The TYPE_ constants are positions into two parallel arrays.
 */
package com.bralefen.sdk.hjbase.plugin.internal;

/**
 * The SDK's plug-in types (0 to 3): the key of each in plugin.json and in the plug-in folder, and
 * the version that this SDK expects.
 */
public class PluginConfig {
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_PLAYER = 1;
    public static final int TYPE_FACEU = 2;
    public static final int TYPE_RESOURCE = 3;

    /**
     * The order must match the TYPE_ constants: index 0 is TYPE_LIVE, index 3 is TYPE_RESOURCE.
     */
    private static final String[] CONFIG_KEYS = {"live", "player", "faceu", "resource"};
    /**
     * Each entry is compared, ignoring case, with the installed version file by
     * PluginLoader.isInstalled.
     */
    private static final String[] VERSION_NAMES = {"1.0.0", "1.0.0", "1.0.0", "1.0.0"};

    public static String getConfigKey(int pluginType) {
        // There is no range check, so a type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return CONFIG_KEYS[pluginType];
    }

    public static String getVersionName(int pluginType) {
        return VERSION_NAMES[pluginType];
    }
}
