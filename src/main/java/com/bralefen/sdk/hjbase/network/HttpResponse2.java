/*
 * Wraps an OkHttp Response returned by HttpManager.executeSync and reads its body as text, as a
 * stream or as a length. Each accessor tolerates a null response by returning null or 0.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.base.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse2 {
    private final Response response;

    HttpResponse2(Response response) {
        this.response = response;
    }

    /**
     * 仅能读取一次
     */
    public String readString() {
        String result = null;
        if (response != null) {
            try {
                // This reads and consumes the whole body, so it gives a result only once and
                // cannot be mixed with getByteStream; an IOException yields null.
                result = response.body().string();
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            }
        }
        return result;
    }

    public InputStream getByteStream() {
        InputStream inputStream = null;
        if (response != null) {
            inputStream = response.body().byteStream();
        }
        return inputStream;
    }

    public long getContentLength() {
        long len = 0;
        if (response != null) {
            // OkHttp reports -1 here when the length is unknown; 0 is returned only when there is
            // no response.
            len = response.body().contentLength();
        }
        return len;
    }
}
