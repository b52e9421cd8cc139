/*
 * String request that always POSTs: its parameters are sent as JSON encoded with SecurityCodec,
 * and the reply is unwrapped and then decoded with the same codec. Delivery to the listener is
 * inherited from StringRequest.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.support.SecurityCodec;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SecurityPostStringRequest extends StringRequest {
    public SecurityPostStringRequest(String url, HttpListener listener) {
        super(1, url, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        String postJsonStrings = "";
        // With no parameters, an empty JSON string is encoded, so a body is still sent.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            postJsonStrings = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostStringRequest", "getRequestBody:json:", postJsonStrings);
        String securityPostJsonStrings = SecurityCodec.encode(postJsonStrings);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), securityPostJsonStrings);
    }

    @Override
    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        String result = null;
        try {
            result = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    // When errno is 0, only the "data" string is decoded. A nonzero errno, a body
                    // that is not JSON, or a missing field leaves the whole body to be decoded
                    // instead.
                    result = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = SecurityCodec.decode(result);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null, which StringRequest.onResponse reports as a type 2
            // failure.
            result = null;
        }
        return result;
    }
}
