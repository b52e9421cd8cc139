/*
 * Request that turns the response body into a JSONObject. onResponse checks, in order: no listener
 * means nothing is done; a null response gives error type 1; a body that parseJsonObj cannot read
 * or parse gives type 2; otherwise the object is posted to the listener on the main thread.
 * Subclasses can change how the body is read by overriding parseJsonObj.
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

/**
 * A request whose answer is a JSON object; subclasses may read the body their own way in
 * {@link #parseJsonObj}. The result reaches the listener on the main thread.
 */
public class JsonRequest extends HttpRequest<JSONObject> {

    public JsonRequest(int httpMethod, String url, JsonRequestListener listener) {
        super(httpMethod, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // Returning early skips reading the body, which HttpTask then closes unread.
        if (mListener == null) {
            return;
        }
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        // Parsing happens on the network thread, and only the finished object is handed to the
        // main thread.
        final JSONObject jsonObj = parseJsonObj(response);
        if (jsonObj == null) {
            onFailure(new HttpError("", 2));
            return;
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                mListener.onResponse(jsonObj);
            }
        });
    }

    /** The body as a JSON object, or null when it cannot be read or parsed. */
    protected JSONObject parseJsonObj(Response response) {
        try {
            // Reads the entire body as a string in one go. Because HttpTask closes the response
            // afterwards, this has to happen within onResponse.
            return new JSONObject(response.body().string());
        } catch (JSONException | IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * Named listener type for JSON results; it adds no methods.
     */
    public interface JsonRequestListener extends HttpListener<JSONObject> {
    }
}
