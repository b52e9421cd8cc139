package unnamed;

import android.content.Context;

/**
 * HttpClient2 under the name its callers use.
 */
public class HttpTools extends HttpClient2 {

    public HttpTools() {
        super();
    }

    public HttpTools(Context context) {
        super(context);
    }
}
