/*
 * Adds nothing to ParamsEngine; the constructor only forwards context.
 */
package unnamed;

import android.content.Context;

/**
 * ParamsEngine under the name its callers use.
 */
public class WebEngine extends ParamsEngine {

    public WebEngine(Context context) {
        super(context);
    }
}
