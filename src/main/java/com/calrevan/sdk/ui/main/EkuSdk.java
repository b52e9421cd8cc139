/*
 * Keeps the SDK's process-wide state in a lazily created singleton. init prepares EkuApplication
 * with the application context, copies server host overrides from saved settings into Constants,
 * remembers the openId and creates ekuSdkApiUtil.
 */
package com.calrevan.sdk.ui.main;

import android.content.Context;
import android.text.TextUtils;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.utils.Rms;

/**
 * Entry of the SDK for the host app: init() once with the user's openId, then the calls of
 * ekuSdkApiUtil. The server is the "server_host" (and "res_server_host") setting of the
 * "eku_sdk_settings" preferences when set, else the default of Constants.
 */
public class EkuSdk {
    public static final String SETTINGS = "eku_sdk_settings";

    private static EkuSdk instance;

    /** Null until init() ran. */
    public EkuSdkApiUtil ekuSdkApiUtil;

    private String openId;

    /**
     * synchronized, so two threads calling it first cannot create two instances.
     */
    public static synchronized EkuSdk getInstance() {
        if (instance == null) {
            instance = new EkuSdk();
        }
        return instance;
    }

    public void init(Context context, String openId) {
        // The application context is preferred, so the SDK keeps no caller activity alive; the
        // given context is used only when that is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EkuApplication.getEkuApplication().init(appContext);
        Rms settings = new Rms(appContext, SETTINGS);
        // An empty or missing setting leaves the Constants value unchanged.
        if (!TextUtils.isEmpty(settings.readString("server_host"))) {
            Constants.SERVER_HOST = settings.readString("server_host");
        }
        if (!TextUtils.isEmpty(settings.readString("res_server_host"))) {
            Constants.RES_SERVER_HOST = settings.readString("res_server_host");
        }
        this.openId = openId;
        ekuSdkApiUtil = new EkuSdkApiUtil(appContext);
    }

    /** The host user's openId that init() was given. */
    public String getOpenId() {
        return openId;
    }
}
