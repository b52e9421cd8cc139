/*
 * Turns a Volley Request into an Apache HttpUriRequest, sends it through the HttpClient given at
 * construction and returns the raw HttpResponse. performRequest builds the request with
 * createHttpRequest, layers the headers, lets subclasses adjust it in onPrepareRequest, sets
 * timeouts and runs it. A gzip-encoded response entity is wrapped so callers read decompressed
 * bytes. Methods that carry a body get their entity from addMultiPartBody, which prefers a
 * MultipartRequest's multipart body over plain bytes.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * An HttpStack that performs requests with an Apache HttpClient.
 */
@Instrumented
public class HttpClientStack implements HttpStack {

    protected final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    /**
     * setHeader replaces any existing header with the same name, so a later call wins over an
     * earlier one for that key.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        // When request.A() is true, a gzip Accept-Encoding header is added before the maps are
        // applied; a map entry named Accept-Encoding would replace it.
        if (request.A())
            httpRequest.addHeader("Accept-Encoding", "gzip");
        addHeaders(httpRequest, additionalHeaders);
        // Applied after additionalHeaders, so the request's own headers override additional ones
        // with the same name.
        addHeaders(httpRequest, request.getHeaders());
        // Runs after all headers are set and before timeouts, so subclasses see the final header
        // set.
        onPrepareRequest(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // The connection timeout is fixed at 15000 ms; only the socket read timeout follows the
        // request's getTimeoutMs.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        HttpResponse mResponse;
        HttpClient mHttpClient = mClient;
        if (!(mHttpClient instanceof HttpClient)) {
            mResponse = mHttpClient.execute(httpRequest);
        } else {
            // When the client is an HttpClient, the request is executed through
            // ApacheHttpClientInstrumentation.execute instead of by calling execute on the client
            // directly.
            mResponse = ApacheHttpClientInstrumentation.execute((HttpClient) mHttpClient, httpRequest);
        }
        if (mResponse != null) {
            HttpEntity entity = mResponse.getEntity();
            if (entity != null) {
                Header header = entity.getContentEncoding();
                if (header != null) {
                    // Scans every element of Content-Encoding; the first one named gzip, ignoring
                    // case, causes the entity to be wrapped once and ends the scan.
                    for (HeaderElement element : header.getElements()) {
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            mResponse.setEntity(new GzipDecompressingEntity(mResponse.getEntity()));
                            break;
                        }
                    }
                }
            }
        }
        return mResponse;
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    @SuppressWarnings("deprecation")
    static HttpUriRequest createHttpRequest(Request<?> request,
                                                           Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest result;
        switch (request.getMethod()) {
            // Method code -1 chooses by body: a non-null post body makes a POST carrying that body
            // and its content type, and a null body makes a plain GET.
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                    HttpEntity entity;
                    entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    result = postRequest;
                } else {
                    result = new HttpGet(request.getUrl());
                }
                break;
            case Request.Method.GET:
                result = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                result = new HttpDelete(request.getUrl());
                break;
            // POST, PUT and PATCH all set the content type header and then take their entity from
            // addMultiPartBody.
            case Request.Method.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addMultiPartBody(postRequest, request);
                result = postRequest;
                break;
            }
            case Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addMultiPartBody(putRequest, request);
                result = putRequest;
                break;
            }
            case Request.Method.HEAD:
                result = new HttpHead(request.getUrl());
                break;
            case Request.Method.OPTIONS:
                result = new HttpOptions(request.getUrl());
                break;
            case Request.Method.TRACE:
                result = new HttpTrace(request.getUrl());
                break;
            case Request.Method.PATCH: {
                HttpPatch patchRequest = new HttpPatch(request.getUrl());
                patchRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                addMultiPartBody(patchRequest, request);
                result = patchRequest;
                break;
            }
            default:
                // Any method code not listed above fails here instead of sending a guessed method.
                throw new IllegalStateException("Unknown request method.");
        }
        return result;
    }

    /**
     * A MultipartRequest contributes its multipart body entity. Any other request contributes
     * getBody wrapped as a byte-array entity, and a null body leaves the request without an
     * entity.
     */
    private static void addMultiPartBody(HttpEntityEnclosingRequestBase r, Request<?> request) throws IOException,
            AuthFailureError {
        if (request instanceof MultipartRequest) {
            ProgressRequestBody entity = ((MultipartRequest) request).getMultipartBody();
            r.setEntity(entity);
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                HttpEntity entity;
                entity = new ByteArrayEntity(body);
                r.setEntity(entity);
            }
        }
    }

    /**
     * Called before the request is executed using the underlying HttpClient.
     * <p>
     * <p>Overwrite in subclasses to augment the request.</p>
     */
    protected void onPrepareRequest(HttpUriRequest request) throws IOException {
        // Nothing.
    }

    /**
     * An HTTP PATCH request that can carry an entity body.
     */
    public final static class HttpPatch extends HttpEntityEnclosingRequestBase {

        /**
         * Returned by getMethod, so HttpClient sends the request line as PATCH.
         */
        public final static String METHOD_NAME = "PATCH";

        public HttpPatch() {
            super();
        }

        public HttpPatch(final String uri) {
            super();
            // URI.create throws IllegalArgumentException for a malformed URL string.
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

    }

}
