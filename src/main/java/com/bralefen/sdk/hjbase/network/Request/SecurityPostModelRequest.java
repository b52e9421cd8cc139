/*
 * Model request whose parameters go out as one SecurityCodec-encoded text body and whose reply
 * text is decoded back by getData. getData reads the body once, unwraps an errno/data envelope and
 * decodes the result.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.support.SecurityCodec;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 参数编码后提交的http请求
 */
public class SecurityPostModelRequest<T> extends ModelRequest {

    /**
     * 默认使用POST请求
     */

    public SecurityPostModelRequest(String url, ModelRequestListener<T> listener) {
        // The short form fixes the method code at 1.
        this(1, url, listener);
    }

    public SecurityPostModelRequest(int httpMethod, String url, ModelRequestListener<T> listener) {
        super(httpMethod, url, listener);
    }

    @Override
    protected String getData(Response response) {
        String data = "";
        try {
            String bodyStr = response.body().string();
            LogUtils.d("SecurityPostModelRequest", "getData:bodyStr:" + bodyStr);
            try {
                JSONObject obj = new JSONObject(bodyStr);
                // The data string replaces the body only when errno is 0; otherwise, or when the
                // body is not JSON, the whole body is decoded as it is.
                if (obj.getInt("errno") == 0)
                    bodyStr = obj.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data = SecurityCodec.decode(bodyStr);

            LogUtils.d("SecurityPostModelRequest", "getData:data:" + data);
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailure(new HttpError(ex), 2, "解析失败");
            data = "";
        }
        return data;
    }

    /**
     * 生成带参数的body
     */
    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // Null or empty parameters still produce a body holding the encoded empty string.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostModelRequest", "getRequestBody:json:" + json);

        String jcontent = SecurityCodec.encode(json);

        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontent);
    }

}
