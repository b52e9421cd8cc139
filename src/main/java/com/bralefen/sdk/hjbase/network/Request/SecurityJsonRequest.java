/*
 * Sends the post parameters as one SecurityCodec-encoded text body and turns the encoded reply
 * back into a JSONObject. getRequestBody builds the outgoing side, and parseJsonObj unwraps an
 * errno/data envelope before decoding.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.support.SecurityCodec;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * json 请求
 *
 */
public class SecurityJsonRequest extends JsonRequest {

    private final static String TAG = SecurityJsonRequest.class.getSimpleName();


    public SecurityJsonRequest(String url, JsonRequest.JsonRequestListener listener) {
        // Method code 1 is fixed here; no constructor takes another.
        super(1, url, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // With no parameters the empty string is still encoded and sent.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }

        LogUtils.d(TAG, "getRequestBody:onFailure:json:" + json);

        String jcontent = SecurityCodec.encode(json);

        LogUtils.d(TAG, "getRequestBody:onFailure:jcontent:" + jcontent);

        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontent);
    }

    @Override
    protected JSONObject parseJsonObj(Response response) {
        JSONObject jsonObj = null;
        String bodyStr = null;
        if (response != null) {
            try {
                bodyStr = response.body().string();
                try {
                    JSONObject obj = new JSONObject(bodyStr);
                    // Only an envelope with errno 0 has its data string taken; any other errno, or
                    // a body that is not JSON, leaves the raw body text to be decoded.
                    if (obj.getInt("errno") == 0)
                        bodyStr = obj.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = SecurityCodec.decode(bodyStr);
                jsonObj = new JSONObject(data);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the response is null, or when reading the body or parsing the decoded text
        // throws.
        return jsonObj;
    }
}
