/*
 * Delivers a response body as a String through postOnMain. parseString unwraps a JSON envelope
 * whose errno is 0 down to its "data" value, and subclasses override it to add their own decoding.
 * Failures reach the listener as HttpError type 1 for a missing response and type 2 when no string
 * could be read.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public class StringRequest extends HttpRequest<String> implements KeepProguard {

    public StringRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public StringRequest(int httpMethod, String url, HttpListener listener) {
        super(httpMethod, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // Without a listener the body is left unread; this check is also what lets
        // onResponse(String) call mListener without checking it again.
        if (mListener == null) {
            return;
        }
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        String result = parseString(response);
        if (result == null) {
            onFailure(new HttpError("", 2));
        } else {
            onResponse(result);
        }
    }

    /**
     * parse string
     */
    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        String result = null;
        try {
            // If reading the body throws, result stays null and the caller reports type 2.
            result = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errno = jsonObject.getInt("errno");
                // {"errno":0,"data":"abc"} yields abc, while {"errno":5,"data":"abc"} or a body
                // that is not JSON yields the full body text unchanged.
                if (errno == 0) {
                    result = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onResponse(final String body) {
        postOnMain(new Runnable() {
            @Override
            public void run() {
                mListener.onResponse(body);
            }
        });
    }

    @Override
    public void onFailure(final HttpError error) {
        // Checked here because onFailure may be called directly as well as from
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
