/*
 * Describes one HTTP request for the dispatcher, which reads its method code, URL, optional proxy,
 * headers, body and host-IP resolver while the call runs. Subclasses turn the Response into
 * Callbacks and deliver the parsed result, and errors go to the optional listener through
 * deliverError.
 */
package com.albetor.sdk.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {
    private final String url;
    private final Callbacks.ErrorCallback listener;
    private String proxyHost;
    private int proxyPort;
    private final int method;
    /**
     * Set once at construction; the dispatcher prints it as the request's id in its debug logs.
     */
    public final long startTime;

    public BaseRequest(int method, String url, Callbacks.ErrorCallback listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        startTime = System.currentTimeMillis();
    }

    private static Throwable unwrapError(Throwable throwable) {
        return throwable;
    }

    public abstract void deliverResponse(T result);

    public abstract Callbacks<T> parseResponse(Response response);

    public final void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public final void deliverError(Throwable throwable) {
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    public boolean isSameUrl(BaseRequest<?> baseRequest) {
        return baseRequest != null && url.equalsIgnoreCase(baseRequest.url);
    }

    public HostIpResolver getHostResolver() {
        return null;
    }

    public RequestBody getBody() {
        return null;
    }

    /**
     * Returns a fresh map on each call, so the dispatcher can add the host-IP header to it without
     * changing what later calls return.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public final int getMethod() {
        return method;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Both parts are required: setProxy(host, 0) or an empty host leaves the request without a
     * proxy.
     */
    public final boolean hasProxy() {
        return !TextUtils.isEmpty(proxyHost) && proxyPort > 0;
    }

    public final String getProxyHost() {
        return proxyHost;
    }

    public final int getProxyPort() {
        return proxyPort;
    }
}
