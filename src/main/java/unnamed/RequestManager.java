package unnamed;

import android.content.Context;

/**
 * HttpClient2 under the name its callers use.
 */
public class RequestManager extends HttpClient2 {

    public RequestManager() {
        super();
    }

    public RequestManager(Context context) {
        super(context);
    }
}
