/*
 * Runs BaseRequests on a cached thread pool, where each submit wraps the request in a RequestTask.
 * The task builds a fresh connection, applies SSL, proxy, timeouts and headers, writes the body,
 * and retries on request errors as the retry policy allows. A 200 response feeds its headers back
 * to the request's host-IP resolver before the request parses it. The parsed callbacks, or an
 * error built from any throwable, are handed to the dispatcher's deliverer, and futures are kept
 * so cancelAll can interrupt tasks still running.
 */
package com.albetor.sdk.net;

import com.albetor.sdk.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

public final class RequestDispatcher {
    private static final String TAG = Logger.makeTag("");
    private final RetryConfig deliverer = new RetryConfig();
    /**
     * Used for both the read and the connect timeout, 30 seconds unless changed.
     */
    private int timeoutMs = 30000;
    private SSLSocketFactory sslSocketFactory = null;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final RetryPolicy retryPolicy = RetryPolicy.DEFAULT;
    /**
     * Grows on each submit and is emptied only by cancelAll.
     */
    private final List<Future<?>> pendingFutures = new ArrayList<>();

    private void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    private void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public final void cancelAll() {
        for (Future<?> future : pendingFutures) {
            // Passing true interrupts tasks that are already running, not just those still queued.
            future.cancel(true);
        }
        pendingFutures.clear();
    }

    public final void submit(BaseRequest<?> request) {
        Future<?> future = executor.submit(new RequestTask(request));
        pendingFutures.add(future);
    }

    final class RequestTask implements Runnable {
        private RequestDispatcher dispatcher;
        private final BaseRequest<?> request;

        public RequestTask(BaseRequest<?> request) {
            dispatcher = RequestDispatcher.this;
            this.request = request;
        }

        /**
         * Method code 0 maps to GET and 1 to POST. Any other code throws, and since that is not a
         * RequestException it is not retried and reaches run as an error.
         */
        private HttpRequest2 createConnection() throws IllegalArgumentException {
            HttpRequest2 plainRequest;
            switch (request.getMethod()) {
                case 0:
                    plainRequest = HttpRequest2.get(request.getUrl());
                    break;
                case 1:
                    plainRequest = HttpRequest2.post(request.getUrl());
                    break;
                default:
                    throw new IllegalArgumentException(String.format(Locale.US, "Invalid request method: %d", request.getMethod()));
            }
            return plainRequest;
        }

        /**
         * Each pass builds a new connection, so no state carries over from a failed attempt. Only
         * RequestException is caught: its IOException and the attempt count go to the retry
         * policy, so after the first failure shouldRetry sees 1 and after the second it sees 2.
         * When the policy says no, the IOException is thrown to run.
         */
        private Response executeWithRetry(BaseRequest<?> request) throws Exception {
            int retryCount = 0;
            while (true) {
                try {
                    HttpRequest2 connection = createConnection();
                    if (dispatcher.sslSocketFactory != null) {
                        connection.setSslSocketFactory(dispatcher.sslSocketFactory);
                    }
                    if (request.hasProxy()) {
                        connection.setProxy(request.getProxyHost(), request.getProxyPort());
                    }
                    connection.setReadTimeout(dispatcher.timeoutMs);
                    connection.setConnectTimeout(dispatcher.timeoutMs);
                    Map<String, String> headers = request.getHeaders();
                    HostIpResolver resolver = request.getHostResolver();
                    if (resolver != null) {
                        // The resolver's current IP is sent under the same header that
                        // updateHostIp later reads back from responses.
                        headers.put(HostIpResolver.headerKey(), resolver.getHostIp());
                    }
                    if (headers != null) {
                        connection.setHeaders(headers);
                    }
                    if (Logger.isDebugEnabled()) {
                        logRequest(request.startTime, connection);
                    }
                    RequestBody body = request.getBody();
                    if (body != null) {
                        body.writeTo(connection);
                    }
                    return new Response(connection.code(), connection.body(), toSingleValueMap(connection.headers()));
                } catch (HttpRequest2.RequestException e) {
                    IOException ioException = e.getIOException();
                    if (!dispatcher.retryPolicy.shouldRetry(ioException, ++retryCount)) {
                        throw ioException;
                    }
                    Logger.debug(TAG, "[%s] retry.no: %d", request.startTime, retryCount);
                }
            }

        }

        /**
         * Keeps only the first value of each header, so a header sent twice with values [a, b]
         * maps to a; a null map gives an empty one.
         */
        private static Map<String, String> toSingleValueMap(Map<String, List<String>> map) {
            Map<String, String> result = new HashMap<>();
            if (map != null) {
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    result.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            return result;
        }

        /**
         * Reads the headers back from the connection's request properties and prints the first
         * value of each.
         */
        private static void logRequest(long startTime, HttpRequest2 connection) {
            Logger.debug(TAG, "[%d] request start --------------->", startTime);
            Logger.debug(TAG, "[%d] request url: %s", startTime, connection.url().toString());
            Logger.debug(TAG, "[%d] request method : %s ", startTime, connection.method());
            for (Map.Entry<String, List<String>> entry : connection.getConnection().getRequestProperties().entrySet()) {
                Logger.debug(TAG, "[%d] request header: %s:%s", startTime, entry.getKey(), entry.getValue().get(0));
            }
        }

        private void applyHeaders(HttpRequest2 connection) {
            Map<String, String> headers = request.getHeaders();
            HostIpResolver resolver = request.getHostResolver();
            if (resolver != null) {
                headers.put(HostIpResolver.headerKey(), resolver.getHostIp());
            }
            if (headers != null) {
                connection.setHeaders(headers);
            }
        }

        /**
         * Does the same resolver update as run: only a 200 response may change the stored IP.
         */
        private void cacheResponse(Response response) {
            if (response.code == HttpURLConnection.HTTP_OK) {
                HostIpResolver resolver = request.getHostResolver();
                if (resolver != null) {
                    resolver.updateHostIp(response.headers);
                }
            }
        }

        @Override
        public final void run() {
            try {
                Response response = executeWithRetry(request);
                // Only 200 responses update the resolver, so an error response can't replace the
                // stored IP.
                if (response.code == HttpURLConnection.HTTP_OK) {
                    HostIpResolver resolver = request.getHostResolver();
                    if (resolver != null) {
                        resolver.updateHostIp(response.headers);
                    }
                }
                Callbacks<?> callbacks = request.parseResponse(response);
                dispatcher.deliverer.deliver(request, callbacks);
            } catch (Throwable throwable) {
                dispatcher.deliverer.deliver(request, Callbacks.error(throwable));
            }
        }
    }

}
