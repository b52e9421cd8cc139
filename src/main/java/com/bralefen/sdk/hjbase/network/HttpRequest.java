/*
 * Base class for requests run by HttpManager and HttpTask. A subclass turns the OkHttp response
 * into T in onResponse. Failures go through onFailure, which posts to the listener on the main
 * thread. Body and header methods give defaults (no headers, an empty form, not a file or stream
 * post) that subclasses override. HttpTask calls onResponse and onFailure on OkHttp's callback
 * thread, so any code that reaches the listener must go through postOnMain.
 */
package com.bralefen.sdk.hjbase.network;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request that {@link HttpManager} sends: method (0 GET, 1 POST), address, headers and body;
 * subclasses turn the response into their result and hand it to the listener.
 */
public abstract class HttpRequest<T> {
    /**
     * One handler shared by every request, so all listener calls run on the main looper in posting
     * order.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final int mMethod;
    protected final String mUrl;
    protected final HttpListener<T> mListener;
    /** The parameters that the secured POST requests send, encoded, as their body. */
    protected Map<String, String> mSecurityPostParams;

    public HttpRequest(int httpMethod, String url, HttpListener<T> listener) {
        mMethod = httpMethod;
        mUrl = url;
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The request itself serves as its tag, so each request is tagged uniquely.
     */
    public Object getTag() {
        return this;
    }

    public HttpListener<T> getListener() {
        return mListener;
    }

    public void setSecurityPostParams(Map<String, String> params) {
        mSecurityPostParams = params;
    }

    public Headers getRequestHeaders() {
        return Headers.of(Collections.<String, String>emptyMap());
    }

    public boolean isFilePost() {
        return false;
    }

    public boolean isStreamPost() {
        return false;
    }

    /** The body of a file or stream post; by default the same as {@link #getRequestBody()}. */
    public RequestBody getRequestBodyFile() {
        // A file or stream post that does not override this falls back to the plain body.
        return getRequestBody();
    }

    /** The POST body: an empty form unless a subclass sends more. */
    public RequestBody getRequestBody() {
        return new FormBody.Builder().build();
    }

    protected void postOnMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /** The call's response, or null when there is none. */
    public abstract void onResponse(Response response);

    /**
     * A null listener drops the error. Otherwise the error is posted, so the listener never runs
     * on the network thread.
     */
    public void onFailure(HttpError error) {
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
