/*
 * A Volley string GET for ad click tracking, with caching switched off. The listeners are kept
 * here, and both deliver methods are overridden to check them for null before calling, so a caller
 * that ignores the outcome can pass null for either.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/** A GET of an ad's click-tracking URL; its answer is not kept in the cache, and either listener may be null. */
public class ClickTrackRequest extends StringRequest {

    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;

    public ClickTrackRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        // Each tracking call goes to the network rather than being answered from Volley's cache.
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
