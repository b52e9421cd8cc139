/*
 * Turns a response into a model object whose class is found from the generic type argument of the
 * listener's own class. Classes derived from BaseBean go through parseBaseBean, which reads the
 * errno/errmsg/data envelope and routes errno 0 to onResponse and any other value to onFailure.
 * Other classes are trimmed and parsed straight from the body with Gson. The listener handed to
 * the superclass is null; every callback goes through mModelListener and postOnMain.
 */
package com.bralefen.sdk.hjbase.network.Request;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.utils.GsonUtils;
import com.bralefen.sdk.hjbase.utils.TypeUtils;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Response;

public class ModelRequest<T extends BaseBean> extends HttpRequest {
    protected final ModelRequestListener mModelListener;
    private String requestUrl;

    public ModelRequest(String url, ModelRequestListener listener) {
        this(0, url, listener);
    }

    public ModelRequest(int httpMethod, String url, ModelRequestListener listener) {
        super(httpMethod, url, null);
        mModelListener = listener;
        requestUrl = url;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null || mModelListener == null) {
            return;
        }
        // If the listener class has no resolvable type argument, the result is null and the
        // request fails with type 2 before the body is read.
        Class tClass = TypeUtils.getGenericClass(mModelListener.getClass(), ModelRequestListener.class);
        LogUtils.d("ModelRequest", "onResponse:tClass:" + tClass + "AppConfig.DEBUG:" + AppConfig.DEBUG);
        if (tClass == null) {
            onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            return;
        }
        String data = getData(response);
        LogUtils.d("ModelRequest", "onResponse:data:" + data);
        // An empty body ends the request without any callback; after a read error, getData has
        // already reported the failure.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // For these URL fragments the exact text "origin":[], is cut before parsing, so
        // {"a":1,"origin":[],"b":2} becomes {"a":1,"b":2}. The match needs the trailing comma, so
        // an empty array in the last position is left in place.
        if (requestUrl.contains("feed.getNewsFeeds") || requestUrl.contains("feed.getUserFeeds") || requestUrl.contains("feed.getFeeds") || requestUrl.contains("live/getVideos")) {
            data = data.replace("\"origin\":[],", "");
        }
        if (BaseBean.class.isAssignableFrom(tClass)) {
            BaseBean model = parseBaseBean(data, tClass);
            if (model == null) {
                onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            } else if (model.errno == 0) {
                onResponse(model);
            } else {
                // The server's errno and errmsg are passed on as the code and message, while the
                // HttpError itself carries type -1.
                onFailure(new HttpError(model.errmsg, -1), model.errno, model.errmsg);
            }
        } else {
            data = data.trim();
            LogUtils.d("ModelRequest", "onResponse:dataAfterTrim:" + data);
            // The Gson result is delivered as it is, even when it is null.
            onResponse(GsonUtils.fromJson(data, tClass));
        }
    }

    protected void onResponse(final Object model) {
        if (mModelListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mModelListener.onResponse(model);
                }
            });
        }
    }

    @Override
    public void onFailure(HttpError error) {
        // Plain errors are mapped to the three-argument form, using the error's type as the code
        // and its message as the text.
        onFailure(error, error.getErrorType(), error.getMessage());
    }

    protected void onFailure(final HttpError error, final int errcode, final String errmsg) {
        if (mModelListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mModelListener.onFailure(error, errcode, errmsg);
                }
            });
        }
    }

    /**
     * Returns "" if reading fails, after already posting a type 2 failure; the caller's empty
     * check then stops further handling.
     */
    protected String getData(Response response) {
        String data = "";
        try {
            data = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(new HttpError(e), 2, "解析失败");
        }
        return data;
    }

    /**
     * 解析 BaseBean
     */
    public static <T extends BaseBean> T parseBaseBean(String dataStr, Class<T> clazz) {
        T result = null;
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            // Only an object under "data" is mapped into the model, whose raw JSON text is also
            // kept in model.data; a missing or non-object "data" leaves an empty instance made by
            // the class's no-argument constructor.
            JSONObject bodyData = jsonObject.optJSONObject("data");
            T model = null;
            if (bodyData != null) {
                model = GsonUtils.fromJson(bodyData.toString(), clazz);
                model.data = bodyData.toString();
            }
            if (model == null) {
                model = clazz.newInstance();
            }
            // Missing envelope fields take the opt defaults of 0 or "", so a body without "errno"
            // counts as success.
            model.errno = jsonObject.optInt("errno");
            model.errmsg = jsonObject.optString("errmsg");
            model.time = jsonObject.optLong("time");
            model.consume = jsonObject.optInt("consume");
            model.md5 = jsonObject.optString("md5");
            result = model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
