package unnamed;

import android.content.Context;

/**
 * HttpRequest under the name its callers use.
 */
public class NetworkRequest extends HttpRequest {

    public NetworkRequest(Context context) {
        super(context);
    }
}
