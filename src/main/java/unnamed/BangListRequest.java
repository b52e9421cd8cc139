/*
 * Adds nothing; the constructor only forwards the Context to BaseRequestProxy.
 */
package unnamed;

import android.content.Context;

/**
 * BaseRequestProxy under the name its callers use.
 */
public class BangListRequest extends BaseRequestProxy {

    public BangListRequest(Context context) {
        super(context);
    }
}
