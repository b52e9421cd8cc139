/*
 * Reads a response body as a JSON object and hands it, or an HttpError, to the listener through
 * postOnMain. Both constructors default to the listener-based flow, and the one without a method
 * passes 0, which HttpManager.buildRequest sends as GET.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public class JsonObjectRequest extends HttpRequest<JSONObject> {

    public JsonObjectRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public JsonObjectRequest(int httpMethod, String url, HttpListener listener) {
        super(httpMethod, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // Without a listener nothing is parsed, so the body is left unread.
        if (mListener == null) {
            return;
        }
        if (response == null) {
            // Error type 1 marks a missing response, unlike type 2 below, which marks a body that
            // could not be read or parsed.
            onFailure(new HttpError("", 1));
            return;
        }
        JSONObject jsonObj = null;
        Exception exception = null;
        try {
            // Any body that is not a JSON object, such as an array or plain text, raises
            // JSONException and ends in the type 2 failure.
            jsonObj = new JSONObject(response.body().string());
        } catch (JSONException e) {
            exception = e;
        } catch (IOException e) {
            exception = e;
        }
        if (exception != null) {
            LogUtils.printStackTrace(exception);
            onFailure(new HttpError("", 2));
            return;
        }
        onResponse(jsonObj);
    }

    /**
     * Delivered on the main thread; mListener was checked as non-null in onResponse(Response).
     */
    protected void onResponse(final JSONObject jsonObject) {
        postOnMain(new Runnable() {
            @Override
            public void run() {
                mListener.onResponse(jsonObject);
            }
        });
    }

    @Override
    public void onFailure(final HttpError error) {
        // Checked here because onFailure can also be called directly, not only from
        // onResponse(Response).
        if (mListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(error);
                }
            });
        }
    }
}
