/*
 * Sends a request through ProxyManager and resubmits it after failures. execute reads the whole
 * body into bodyBytes and fills a saved builder, then wraps the caller's listener so a failure
 * calls retry() rather than the caller. retry rebuilds the request from that builder with a fresh
 * stream over the bytes, until retryCount passes MAX_RETRY, and then reports onFailure. Setters
 * must be called before execute, because it reads the fields only at that point.
 */
package com.albetor.sdk.cache;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.proxy.ProxyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class HttpRequestTask {
    private HttpRequest2.Listener listener;
    private InputStream body;
    private byte[] bodyBytes;
    private String requestTag;
    private String baseUrl;
    private String endpoint;
    private Map<String, String> headers;
    /**
     * Counts the first attempt as 1. With MAX_RETRY 2, the first failure raises it to 2 and
     * resubmits, and the second failure raises it to 3 and calls the caller's onFailure.
     */
    private int retryCount = 1;

    private HttpRequest2.Builder builder;

    private static final String TAG = Logger.makeTag("");
    private static final int MAX_RETRY = 2;

    private static boolean isWithinRetryLimit(int retryCount) {
        return retryCount <= MAX_RETRY;
    }

    private void retry() {
        retryCount += 1;
        if (isWithinRetryLimit(retryCount)) {
            Logger.info(TAG, "retry.no: %d", retryCount);
            // Builds a fresh request from the saved builder, with a new stream over the buffered
            // body.
            if (bodyBytes != null) {
                builder.setBody(new ByteArrayInputStream(bodyBytes));
            }
            // The new request gets new callbacks wrapping the same internal listener, so its
            // failure comes back into retry.
            ProxyManager.getInstance().submit(builder.build());
        } else{
            if (this.listener != null) {
                listener.onFailure();

            }
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks and closes the input even if a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The caller's stream is closed here, so it cannot be read again after execute.
            in.close();
        }
        return out.toByteArray();
    }

    private void notifySuccess(){
        if (this.listener != null) {
           this.listener.onSuccess();
        }
    }

    public final void execute() {
        builder = new HttpRequest2.Builder();
        builder.setBaseUrl(baseUrl);
        builder.setEndpoint(endpoint);
        builder.setTag(requestTag);
        builder.setHeaders(headers);
        // Cleared so bytes from an earlier execute are never sent when no body is set now.
        bodyBytes = null;
        if (body != null) {
            try {
                bodyBytes = readAll(body);
            } catch (IOException e) {
                // A body read failure reports onFailure once and submits nothing, so no retry
                // happens.
                Logger.info(TAG, "body read failed: %s", e.getMessage());
                if (this.listener != null) {
                    listener.onFailure();
                }
                return;
            }
        }
        // With no body, null is passed through to the builder.
        builder.setBody(bodyBytes != null ? new ByteArrayInputStream(bodyBytes) : body);
        // Success goes straight to the caller, while failure goes to retry, which decides whether
        // the caller hears of it.
        builder.setListener(new HttpRequest2.Listener() {
            @Override
            public void onSuccess() {
                notifySuccess();
            }

            @Override
            public void onFailure() {
                retry();
            }
        });
        ProxyManager.getInstance().submit(builder.build());
    }

    public final void setListener(HttpRequest2.Listener listener) {
        this.listener = listener;
    }

    public final void setBody(InputStream body) {
        this.body = body;
    }

    public final void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }


}
