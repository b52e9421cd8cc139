/*
 * Thin wrapper over HttpURLConnection for one exchange. The setters only store values.
 * getConnection opens the connection once and applies method, proxy, TLS factory, timeouts and
 * headers, so anything set afterwards is ignored. code, body and headers each go through
 * getConnection; code caches the status, with -1 meaning not fetched yet. Every IOException,
 * including a malformed URL in the constructor, is rethrown unchecked as RequestException. A body
 * writer such as RequestBody.writeTo has to run before code or body, because reading the status
 * sends the request.
 */
package com.albetor.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * One HTTP exchange over HttpURLConnection. Settings are kept until the connection is opened (on
 * the first getConnection); an I/O failure surfaces as {@link RequestException}.
 */
public final class HttpRequest2 {
    private final URL url;
    private final String method;
    private HttpURLConnection connection;
    private SSLSocketFactory sslSocketFactory;
    /**
     * A null host means a direct connection. With a host set, the proxy address is resolved when
     * the connection is opened.
     */
    private String proxyHost;
    private int proxyPort;
    /**
     * Both timeouts start at 0, which for HttpURLConnection means no timeout.
     */
    private int readTimeout;
    private int connectTimeout;
    private Map<String, String> headers;
    /**
     * -1 is the "not yet fetched" marker that code() checks.
     */
    private int code = -1;

    private HttpRequest2(String url, String method) {
        try {
            this.url = new URL(url);
        } catch (IOException e) {
            throw new RequestException(e);
        }
        this.method = method;
    }

    public static HttpRequest2 get(String url) {
        return new HttpRequest2(url, "GET");
    }

    public static HttpRequest2 post(String url) {
        return new HttpRequest2(url, "POST");
    }

    public void setSslSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void setReadTimeout(int timeoutMs) {
        readTimeout = timeoutMs;
    }

    public void setConnectTimeout(int timeoutMs) {
        connectTimeout = timeoutMs;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = (HttpURLConnection) (proxyHost == null ? url.openConnection()
                        : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
                connection.setRequestMethod(method);
            } catch (IOException e) {
                throw new RequestException(e);
            }
            // The socket factory only applies to https URLs. For plain http it is silently
            // skipped.
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            // Headers are copied at open time, so changes to the map made later have no effect.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return connection;
    }

    public int code() {
        if (code == -1) {
            try {
                // The first call sends the request and waits for the status. Later calls return
                // the cached value.
                code = getConnection().getResponseCode();
            } catch (IOException e) {
                throw new RequestException(e);
            }
        }
        return code;
    }

    /** The response body as UTF-8 text (the error body for a failed status). */
    public String body() {
        InputStream in = null;
        try {
            in = code() < HttpURLConnection.HTTP_BAD_REQUEST ? getConnection().getInputStream()
                    : getConnection().getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until end of stream, so the whole body is held in memory before decoding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored so it
            // cannot hide the result or the original error.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public Map<String, List<String>> headers() {
        // Forces the response first, so a failed exchange throws RequestException here instead of
        // yielding headers from a half-done connection.
        code();
        return getConnection().getHeaderFields();
    }

    /** An I/O failure of the exchange; {@link #getIOException()} is its cause. */
    public static final class RequestException extends RuntimeException {
        public RequestException(IOException cause) {
            super(cause);
        }

        /**
         * The cast always holds, because the only constructor takes an IOException as the cause.
         */
        public IOException getIOException() {
            return (IOException) getCause();
        }
    }
}
