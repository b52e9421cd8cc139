package unnamed;

import android.content.Context;

/**
 * HttpClient2 under the name its callers use.
 */
public class RequestQueueManager extends HttpClient2 {

    public RequestQueueManager() {
        super();
    }

    public RequestQueueManager(Context context) {
        super(context);
    }
}
