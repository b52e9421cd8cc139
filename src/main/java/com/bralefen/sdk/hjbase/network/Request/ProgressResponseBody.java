package com.bralefen.sdk.hjbase.network.Request;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body so that every read from its source reports progress; type and length come
 * from the wrapped body.
 */
public class ProgressResponseBody extends ResponseBody {
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;
    //实际的待包装响应体
    final ResponseBody body;
    //进度回调接口
    final ProgressListener listener;



    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /** Content type of the wrapped body. */
    @Override public MediaType contentType() {
        return body.contentType();
    }

    /** Length of the content. */
    @Override public long contentLength() {
        return body.contentLength();
    }

    /** Source of the content. */
    @Override public BufferedSource source() {
        // The wrapped source is built once and cached, so every caller shares one buffer and one
        // running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    /**
     * 读取，回调进度接口
     * @param source Source
     * @return Source
     */
    private Source wrapSource(Source source){
        //修改为新的ForwardingSource
        return new ProgressSource(this,source);
    }

    /**
     * writtenBytes is cumulative; totalBytes is whatever contentLength returns for the wrapped
     * body.
     */
    public interface ProgressListener {
        /**
         * 回调进度接口
         * @param writtenBytes 已经读取的字节数
         * @param totalBytes 总字节数
         * @param done 是否完毕
         */
        void onResponseProgress(long writtenBytes,long totalBytes,boolean done);
    }
}
