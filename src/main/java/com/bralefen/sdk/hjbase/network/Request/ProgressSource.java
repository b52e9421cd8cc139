/*
 * Counts bytes read through the wrapped source and reports them to the owning
 * ProgressResponseBody's listener after every read call.
 */
package com.bralefen.sdk.hjbase.network.Request;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressSource extends ForwardingSource {

    //当前读取字节数
    long totalBytesRead = 0L;

    final ProgressResponseBody responseBody;

    ProgressSource(ProgressResponseBody responseBody,Source source) {
        super(source);
        this.responseBody = responseBody;

    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead =  super.read(sink, byteCount);
        //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        // Fires on every call, including the final -1 read, which sends done as true with the
        // total unchanged; totalBytes is -1 when the body length is unknown.
        responseBody.listener.onResponseProgress(totalBytesRead,responseBody.body.contentLength(), bytesRead == -1);
        return bytesRead;
    }
}
