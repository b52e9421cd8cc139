package unnamed;

import android.content.Context;

/**
 * HttpClient2 under the name its callers use.
 */
public class HttpRequestManager extends HttpClient2 {

    public HttpRequestManager() {
        super();
    }

    public HttpRequestManager(Context context) {
        super(context);
    }
}
