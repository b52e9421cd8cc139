/*
 * Passes the context and hint type straight to HttpCallback and adds no behaviour of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The JSON envelope handler that HttpClient2's callers hand in.
 */
public class HttpJsonCallback extends HttpCallback {

    public HttpJsonCallback(Context context, int hintType) {
        super(context, hintType);
    }
}
