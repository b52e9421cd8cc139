/*
 * Request body that copies a file or an input stream into OkHttp's sink in reads of up to 1024
 * bytes and reports cumulative progress to an optional listener. The length it declares is the
 * value given to the constructor or the file's size, not a count of the bytes actually copied.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody implements KeepProguard {
    private InputStream stream;
    private File file;
    private MediaType mediaType;
    private ProgressRequestListener listener;

    private int bufferSize = 1024;
    /**
     * 写入进度
     */
    private long bytesWritten;
    /**
     * 总大小
     */
    private long totalLength;

    /**
     * This constructor sets neither a listener nor totalLength, so contentLength reports 0 for the
     * file.
     */
    public ProgressRequestBody(MediaType contentType, File file) {
        mediaType = contentType;
        this.file = file;
    }

    public ProgressRequestBody(MediaType contentType, File file, ProgressRequestListener listener) {
        mediaType = contentType;
        this.file = file;
        if (file != null) {
            totalLength = file.length();
        }
        this.listener = listener;
    }

    public ProgressRequestBody(MediaType contentType, InputStream inputStream, long totalLength, ProgressRequestListener listener) {
        mediaType = contentType;
        stream = inputStream;
        this.listener = listener;
        this.totalLength = totalLength;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // Reset on each write, so a body that is written again reports progress from zero.
            bytesWritten = 0;
            Source source = null;
            if (file != null && file.exists()) {
                source = Okio.source(file);
            }
            // The stream is checked after the file, so it would take precedence if both were set;
            // with neither available, or with a missing file, nothing is written.
            if (stream != null) {
                source = Okio.source(stream);
            }
            if (source == null) {
                return;
            }

            Buffer buffer = new Buffer();
            long read;
            // For example, a 2500-byte file with totalLength 2500 might be read as 1024, 1024 and
            // 452 bytes, reporting 1024, 2048 and 2500, and only the last report has done set to
            // true. If totalLength differs from the bytes actually read, done is never true.
            while ((read = source.read(buffer, bufferSize)) != -1) {
                sink.write(buffer, read);
                if (listener != null) {
                    // Bytes are counted only while a listener is present, since the count is used
                    // for nothing else.
                    bytesWritten += read;
                    listener.onRequestProgress(bytesWritten, contentLength(), bytesWritten == contentLength() ? true : false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return totalLength;
    }

    public interface ProgressRequestListener extends KeepProguard {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
