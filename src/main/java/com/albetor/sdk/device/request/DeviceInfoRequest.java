package com.albetor.sdk.device.request;

import android.os.Build;

import com.albetor.sdk.common.Logger;
import com.albetor.sdk.common.NetworkState;
import com.albetor.sdk.crash.CrashReporter;
import com.albetor.sdk.net.Body;
import com.albetor.sdk.net.Callbacks;
import com.albetor.sdk.net.Request;
import com.albetor.sdk.net.Response;
import com.albetor.sdk.net.StringBody;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.util.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfoRequest extends Request {

    private static final String TAG = Logger.createTag("");

    private final String body;

    private final Callbacks.SuccessCallback<JSONObject> listener;

    DeviceInfoRequest(Builder builder){
        super(1, builder.url, builder.errorListener);
        // The body stays null when the parameters cannot be built.
        String body1;
        // A JSONException while building parameters is swallowed here, so construction never fails
        // for that reason; getBody then returns null.
        try {
            body1 = builder.buildParams();
        } catch (JSONException ignored) {
            body1 = null;
        }
        body = body1;
        listener = builder.successListener;
    }

    private void notifyListener(JSONObject object) {
        if (listener != null) {
            listener.onResponse(object);
        }
    }

    /**
     * Any Throwable from decryption or JSON parsing becomes an error result and is reported with
     * the raw response data, so a bad payload never escapes this method.
     */
    @Override
    protected Callbacks<JSONObject> parseResponse(Response response) {
        try {
            String data = Crypto.decrypt(response.data, "ENCRYPTION_KEY_PLACEHOLDER");
            // The decrypted payload is written to the log in full.
            Logger.log(TAG, "human readable data %s", new Object[]{data});
            return Callbacks.success(new JSONObject(data));
        } catch (Throwable e) {
            Logger.logThrowable(TAG, "error to handle response success", e);
            CrashReporter.getInstance().report(e, response.data);
            return Callbacks.error(e);
        }
    }

    @Override
    protected void deliverResult(Object result) {
        notifyListener((JSONObject) result);
    }

    @Override
    public Body getBody() {
        // A fresh StringBody is built on every call; null means the request carries no body.
        return body == null ? null : new StringBody(body);
    }

    public static final class Builder {

        private String testIds;

        private String url;
        private Callbacks.SuccessCallback<JSONObject> successListener;
        private Callbacks.ErrorCallback errorListener;

        private String buildParams() throws JSONException {
            NetworkState sm = ProxyManager.getNetworkState();

            // IMEI and IMSI are encrypted before being placed in the JSON, while the other fields
            // are sent as they are.
            String imei = Crypto.encrypt(sm.getImei(), "ENCRYPTION_KEY_PLACEHOLDER");
            String packageName = sm.getPackageName();
            String sdkVersion = Proxy.getVersion();
            String platform = NetworkState.getPlatform();
            String model = Build.MANUFACTURER + " " + Build.MODEL;
            // Assumes the environment reports current network info; a null there throws here,
            // outside the JSONException handler in the constructor.
            String networkType = ProxyManager.getEnvironment().getNetworkInfo().getTypeName();
            String imsi = Crypto.encrypt(sm.getImsi(), "ENCRYPTION_KEY_PLACEHOLDER");

            JSONObject params = new JSONObject();
            params.put("imei", imei);
            params.put("packageName", packageName);
            params.put("sdkVersion", sdkVersion);
            params.put("platform", platform);
            params.put("model", model);
            params.put("networkType", networkType);
            params.put("imsi", imsi);
            // If testIds was never set it is null, and JSONObject.put with a null value removes
            // the key, so "testIds" is omitted from the body.
            params.put("testIds", testIds);

            Logger.log(DeviceInfoRequest.TAG, "request parameter: %s", new Object[]{params.toString()});
            return params.toString();
        }

        public Builder() {}

        public Builder setTestIds(String testIds) {
            this.testIds = testIds;
            return this;
        }

        public Builder setErrorListener(Callbacks.ErrorCallback errorListener) {
            this.errorListener = errorListener;
            return this;
        }
        public Builder setSuccessListener(Callbacks.SuccessCallback<JSONObject> successListener) {
            this.successListener = successListener;
            return this;
        }
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * No field is required: url and listeners may be left null, and a null success listener
         * simply drops results.
         */
        public DeviceInfoRequest build() {
            return new DeviceInfoRequest(this);
        }
    }
}
