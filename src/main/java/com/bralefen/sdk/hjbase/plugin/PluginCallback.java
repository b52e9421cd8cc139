/*
 * Lifecycle callbacks for one plug-in load. Each carries the context and plug-in type; the partial
 * flag and result code arrive only with onComplete.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

/**
 * Follows one {@link PluginManager#load} on the main thread; result 0 means the plug-in is ready.
 */
public interface PluginCallback {
    void onStart(Context context, int pluginType);

    void onProgress(Context context, int pluginType, int progress);

    void onCancel(Context context, int pluginType);

    void onComplete(Context context, int pluginType, boolean partial, int result);
}
