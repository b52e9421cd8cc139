/*
 * Only renames HttpCallback and adds nothing to it, so responses are handled exactly as
 * HttpCallback handles them.
 */
package unnamed;

import android.content.Context;

/**
 * The JSON envelope handler that HttpClient2's callers hand in.
 */
public class JsonRequestCallback extends HttpCallback {

    public JsonRequestCallback(Context context) {
        super(context);
    }
}
