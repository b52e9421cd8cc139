/*
 * Immutable response that keeps the status code, headers and body taken from a ResponseBuilder.
 * The raw response field is always null because the constructor sets it so.
 */
package unnamed;

import java.util.Map;

public final class Response {
    private final int code;
    private final Map headers;
    private final ResponseBody body;
    private final mtopsdk.a.b.a rawResponse;

    private Response(ResponseBuilder builder) {
        this.rawResponse = null;
        Request2 request = builder.request;
        this.code = builder.code;
        String message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    /**
     * The byte parameter is ignored; this constructor only delegates to the private one.
     */
    Response(ResponseBuilder builder, byte marker) {
        this(builder);
    }

    public final int getCode() {
        return this.code;
    }

    public final Map getHeaders() {
        return this.headers;
    }

    public final ResponseBody getBody() {
        return this.body;
    }

    public final mtopsdk.a.b.a getRawResponse() {
        return this.rawResponse;
    }
}
