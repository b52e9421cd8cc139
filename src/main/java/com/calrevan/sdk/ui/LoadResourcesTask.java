/*
 * Posts the openId, device model and app version to Constants.INIT_APP. On code 0 it saves the
 * answer through AppInfo.save and moves from the LogoActivity to SDKMainActivity. A non-zero code
 * and a request failure both take the same fail path, so every answer leaves the logo screen.
 * requestStart and requestFinish are left empty, so no progress is shown while the request runs.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.main.EkuSdk;
import com.calrevan.sdk.ui.main.activity.SDKMainActivity;
import com.loopj.android.http.RequestParams;

/**
 * Start of the SDK behind its logo: signs the host's user in (Constants.INIT_APP with the openId)
 * and keeps the settings it answers in AppInfo, then opens the home screen. A failure closes the
 * logo with a toast.
 */
class LoadResourcesTask {
    private final LogoActivity activity;

    LoadResourcesTask(LogoActivity activity) {
        this.activity = activity;
    }

    void execute() {
        RequestParams params = new RequestParams();
        params.put("openId", EkuSdk.getInstance().getOpenId());
        params.put("deviceModel", Constants.deviceModel);
        params.put("appVersion", String.valueOf(AppInfo.getAppVersion()));
        ApiClient.post(Constants.INIT_APP, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                // With a non-zero code, the JSON's _msg becomes the toast, and nothing is saved.
                if (code != 0) {
                    fail(jsonObject.getString("_msg"));
                    return;
                }
                // AppInfo.save runs before the finishing check, so the settings are stored even if
                // the logo screen is already closing.
                AppInfo.save(jsonObject);
                if (!activity.isFinishing()) {
                    activity.startActivity(new Intent(activity, SDKMainActivity.class));
                    activity.finish();
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                fail(errorMsg);
            }
        });
    }

    void fail(String message) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // The logo screen closes with or without a message; a null message only skips the toast.
        activity.finish();
    }
}
