/*
 * Immutable record of a completed exchange. Its fields are final, but the headers map is stored as
 * passed in.
 */
package com.albetor.sdk.net;

import java.util.Map;

/** A finished HTTP exchange: status code, body text and headers (first value of each). */
public final class Response {
    public final int code;
    public final String data;
    public final Map<String, String> headers;

    public Response(int code, String data, Map<String, String> headers) {
        this.code = code;
        this.data = data;
        this.headers = headers;
    }
}
