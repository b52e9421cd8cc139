/*
 * Hands the raw response byte stream to the listener instead of parsing it, so only onResponse is
 * overridden.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.InputStream;

import okhttp3.Response;

/**
 * Stream对象的请求，使用者需要自己处理IOException
 * <p>
 * 需要注意：
 * 实现此Request后不需要复写处理返回数据的方法,只需要new一个对象就ok了
 */
public class StreamRequest extends HttpRequest<InputStream> {

    /**
     * 默认使用GET请求
     *
     * @param url      请求地址
     * @param listener 回调监听
     */
    public StreamRequest(String url, HttpListener<InputStream> listener) {
        this(0, url, listener);
    }

    /**
     * 回调返回的InputStream对象
     */
    public StreamRequest(int requestMethod, String url, HttpListener<InputStream> listener) {
        super(requestMethod, url, listener);
    }


    @Override
    public void onResponse(Response response) {
        // Without a listener the response is dropped and no failure is reported.
        if (mListener == null) return;
        if (null == response){
            onFailure(new HttpError("",1));
            return;
        }
        // The stream goes to the listener on the thread that delivered the response and is not
        // posted to the main thread; reading it is left to the listener.
        InputStream stream = response.body().byteStream();
        mListener.onResponse(stream);
    }
}
