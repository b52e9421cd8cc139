/*
 * Describes an HTTP request through overrides of BaseRequest and builds it with the nested
 * Builder. Builder.build turns an optional Listener into a success callback and an error callback,
 * both passed to BaseRequest. The success callback reads the Response status and calls
 * listener.onSuccess only for HTTP 200, otherwise onFailure. Headers default to an empty map, and
 * the request never carries parameters.
 */
package com.albetor.sdk.cache;

import com.albetor.sdk.net.Callbacks;
import com.albetor.sdk.net.Response;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest2 extends BaseRequest {
    private InputStream body;
    private Map<String, String> headers;
    private String tag;

    private HttpRequest2(String baseUrl, String endpoints, String tag,
                         InputStream body, Map<String, String> headers,
                         Callbacks.SuccessCallback successCallback,
                         Callbacks.ErrorCallback error) {
        super(baseUrl, endpoints, successCallback, error);
        this.tag = tag;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map is returned on each call, so nothing a caller adds to it reaches later
        // calls or the request.
        return new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getHeaders() {
        // For requests made by Builder this is never null, because build replaces null headers
        // with an empty map.
        return headers;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected InputStream getBody() {
        return body;
    }

    public static final class Builder {
        private InputStream body;
        private String baseUrl;
        private String endpoint;
        private Listener listener;
        private String tag;
        private Map<String, String> headers;

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBody(InputStream body) {
            this.body = body;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public HttpRequest2 build() {
            Callbacks.SuccessCallback success = null;
            Callbacks.ErrorCallback error = null;
            // The empty map from Collections is immutable, so code that tries to add headers to it
            // fails.
            if (null == headers) {
                headers = Collections.emptyMap();
            }
            // Without a listener both callbacks stay null and reach BaseRequest as null.
            if (this.listener != null) {

                success = new Callbacks.SuccessCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The cast assumes the success payload is a Response, and any other type
                        // throws ClassCastException here.
                        Response response = (Response) data;
                        // Only status 200 counts as success, so a 204 or a 404 both reach
                        // onFailure.
                        if (response.status == HttpURLConnection.HTTP_OK) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                };

                // Transport errors end in the same onFailure as non-200 statuses, so a listener
                // cannot tell them apart.
                error = new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(Throwable err) {
                        listener.onFailure();
                    }
                };
            }
            // baseUrl, endpoint, tag and body are passed unchecked and may be null.
            return new HttpRequest2(this.baseUrl, this.endpoint, this.tag, this.body, this.headers, success, error);
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }
    }

    /**
     * Callbacks carry no response data, only the outcome.
     */
    public interface Listener {
        public void onSuccess();

        public void onFailure();
    }
}
