/*
 * Hands the url and both Volley listeners straight to StringResponseRequest, adding nothing of its
 * own.
 */
package unnamed;

import com.android.volley.Response;

/**
 * StringResponseRequest under the name its callers use.
 */
public class HttpRequest2 extends StringResponseRequest {

    public HttpRequest2(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
