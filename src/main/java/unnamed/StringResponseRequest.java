/*
 * A Volley request that turns the response body into a String and hands it to a listener. Volley
 * calls parseNetworkResponse off the main thread to decode the bytes with the charset named in the
 * headers and to attach cache headers. deliverResponse then passes the result to deliverString,
 * which calls the listener if one was given.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringResponseRequest extends Request {
    private final Response.Listener<String> listener;

    @Override
    protected void deliverResponse(Object o) {
        // With the raw Request type the parsed value arrives as Object; the cast holds because
        // parseNetworkResponse only ever produces Strings.
        deliverString((String) o);
    }

    public StringResponseRequest(int method, final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringResponseRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET.
        this(0, url, listener, errorListener);
    }

    protected void deliverString(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = "";
        try {
            // An unknown charset name falls back to the platform default. A NullPointerException
            // leaves the body as an empty string, and success is returned in both cases.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        } catch (NullPointerException e) {

        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
