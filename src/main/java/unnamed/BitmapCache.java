/*
 * Subclass of HttpClient2 whose load sends a GET and whose save sends a POST, each passing url,
 * params and handler straight through with no added state.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/** HttpClient2 under the name the outing screens use, with their load (GET) and save (POST) forms. */
public class BitmapCache extends HttpClient2 {

    public BitmapCache(Context context) {
        super(context);
    }

    public void load(String url, Map<String, String> params, JsonResultHandler2 handler) {
        get(url, params, handler);
    }

    public void save(String url, Map<String, String> params, JsonResultHandler2 handler) {
        post(url, params, handler);
    }
}
