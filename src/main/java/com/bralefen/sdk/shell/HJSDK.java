// Stand-in for the partner SDK's shell (its sign-in server and live-play engine are not in the program): keeps the host's sign-in callback, user requests fail, live play checks its plug-in and says it is unavailable.
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;
import com.bralefen.sdk.hjbase.plugin.PluginManager;
import com.bralefen.sdk.hjbase.plugin.internal.PluginConfig;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.Map;

/**
 * Static-only entry point grouped into nested classes by feature; the private constructor prevents
 * instances.
 */
public final class HJSDK {
    /** The code a request ends with when the partner service cannot be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private HJSDK() {
    }

    public static final class Login {
        /**
         * Kept in a static field for the life of the process. Setting it again replaces the
         * previous callback, and null clears it.
         */
        private static PartnerLoginCallback partnerLoginCallback;

        public static void setPartnerLoginCallback(PartnerLoginCallback callback) {
            partnerLoginCallback = callback;
        }

        /**
         * Returns null until setPartnerLoginCallback has been called.
         */
        public static PartnerLoginCallback getPartnerLoginCallback() {
            return partnerLoginCallback;
        }
    }

    public static final class User {
        /** The partner server is not reachable here, so the change fails. */
        public static void modifyUserInfo(Activity activity, Map<String, String> info,
                                          PartnerResultCallback<AuthorBean> callback) {
            // A null callback makes the call a no-op.
            if (callback != null) {
                // Fails at once on the caller's thread with ERROR_SERVICE_UNAVAILABLE; the
                // activity and the info map are not used.
                callback.onFailure(ERROR_SERVICE_UNAVAILABLE, "partner service not available");
            }
        }
    }

    public static final class LivePlay {
        /**
         * Live play runs in the live plug-in: it is loaded first (installed from its files when they
         * are there). The live-play engine itself is not in the program, so the user is told that live
         * play is unavailable either way.
         */
        public static void watchLive(Activity activity, Bundle params) {
            // Stores the activity as the app-wide context before the load starts.
            AppConfig.setAppContext(activity);
            // Always loads the live plug-in type; params is not read.
            PluginManager.getInstance().load(activity, PluginConfig.TYPE_LIVE, new PluginCallback() {
                @Override
                public void onStart(Context context, int pluginType) {
                }

                @Override
                public void onProgress(Context context, int pluginType, int progress) {
                }

                @Override
                public void onCancel(Context context, int pluginType) {
                }

                @Override
                public void onComplete(Context context, int pluginType, boolean partial, int result) {
                    // Shown whatever the result code or the partial flag, so a successful load and
                    // a failed one look the same to the user.
                    Toast.makeText(context, "直播暂不可用", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
