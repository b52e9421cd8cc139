/*
 * Wraps one lazily built AsyncHttpClient that all calls share. request (GET) and post (POST)
 * resolve the path, add the common parameters and wrap the caller's HttpResponseHandler in a
 * JsonHandler. JsonHandler forwards start and finish, parses the body as JSON and passes its
 * "code" field to requestSuccess. Bad JSON and transport errors both go to requestFailure with one
 * fixed network-error message.
 */
package com.calrevan.sdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.utils.EkuClientLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The SDK's HTTP client: paths are resolved against Constants.SERVER_HOST (a setting), every call
 * carries the client's common parameters, and replies are read as JSON.
 */
public class ApiClient {
    private static final String NETWORK_ERROR = "网络错误，请稍后重试";
    private static AsyncHttpClient client;
    /** 1 plays doctors' videos inside the SDK; any other value hands them to another player. */
    private static int mode = 1;

    /**
     * synchronized so that two first calls on different threads can't build two clients; the
     * 30-second timeout is set only once, at creation.
     */
    static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
        }
        return client;
    }

    public static int getMode() {
        return mode;
    }


    /** Full address of a server path. */
    public static String getUrl(String path) {
        // Absolute addresses pass through untouched. Anything else is appended to SERVER_HOST with
        // no separator inserted, so host H and path /a give H/a. A null path throws
        // NullPointerException.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return Constants.SERVER_HOST + path;
    }

    static RequestParams withCommonParams(RequestParams params) {
        // A null params is replaced, so callers may pass null. Otherwise the caller's own object
        // is changed and keeps these keys afterwards.
        if (params == null) {
            params = new RequestParams();
        }
        AppInfo info = AppInfo.getInstance();
        // put overwrites existing keys, so any caller value for udid, v, t, k, _c, sdk or uid is
        // replaced by the values below.
        params.put("udid", Constants.DEVICE_UDID);
        params.put("v", String.valueOf(info.getVersionCode()));
        params.put("t", "50");
        params.put("k", info.getKey());
        params.put("_c", "102");
        // The device's Android API level.
        params.put("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("uid", String.valueOf(info.getUid()));
        return params;
    }

    /** GET of a server path. */
    public static void request(String path, RequestParams params, HttpResponseHandler handler) {
        client().get(getUrl(path), withCommonParams(params), new JsonHandler(handler));
    }

    /** POST of a server path; files in params go as a multipart upload. */
    public static void post(String path, RequestParams params, HttpResponseHandler handler) {
        client().post(getUrl(path), withCommonParams(params), new JsonHandler(handler));
    }

    /**
     * Adapts the library's text callbacks to HttpResponseHandler. A null handler is allowed: every
     * callback checks for it and then does nothing.
     */
    static final class JsonHandler extends TextHttpResponseHandler {
        private final HttpResponseHandler handler;

        JsonHandler(HttpResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onStart() {
            if (handler != null) {
                handler.requestStart();
            }
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.requestFinish();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (handler == null) {
                return;
            }
            JSONObject json;
            try {
                // A parse exception and a null parse result are treated the same way.
                json = JSON.parseObject(responseString);
            } catch (Exception e) {
                json = null;
            }
            if (json == null) {
                // A body that isn't a JSON object counts as a failure, reported with
                // REQUEST_JSONPARSE_ERROR instead of an HTTP status.
                handler.requestFailure(Constants.REQUEST_JSONPARSE_ERROR, NETWORK_ERROR);
                return;
            }
            // Any parsed reply reaches requestSuccess, even when the server's code is non-zero. A
            // missing "code" reads as 0, because getIntValue defaults to 0.
            handler.requestSuccess(json.getIntValue("code"), json);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The real status and exception are only logged; the caller always gets the same fixed
            // message.
            EkuClientLog.e("ApiClient", "request failed " + statusCode + ": " + throwable);
            if (handler != null) {
                handler.requestFailure(statusCode, NETWORK_ERROR);
            }
        }
    }
}
