package com.bralefen.sdk.hjbase.network.Request;

import unnamed.bly;
import unnamed.bmf;
import unnamed.boh;
import unnamed.bon;
import unnamed.bou;

/**
 * Wraps a response body so that every read from its source reports progress; type and length come
 * from the wrapped body.
 */
public class ProgressResponseBody extends bmf {
    //包装完成的BufferedSource
    private boh bufferedSource;
    //实际的待包装响应体
    final bmf body;
    //进度回调接口
    final ProgressListener listener;



    public ProgressResponseBody(bmf body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /** Content type of the wrapped body. */
    @Override public bly contentType() {
        return body.contentType();
    }

    /** Length of the content. */
    @Override public long contentLength() {
        return body.contentLength();
    }

    /** Source of the content. */
    @Override public boh source() {
        // The wrapped source is built once and cached, so every caller shares one buffer and one
        // running byte count.
        if (bufferedSource == null) {
            bufferedSource = bon.a(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    /**
     * 读取，回调进度接口
     * @param source Source
     * @return Source
     */
    private bou wrapSource(bou source){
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
