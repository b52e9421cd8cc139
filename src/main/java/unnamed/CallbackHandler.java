/*
 * Handler that sends each message it receives to the Callback passed to its constructor.
 */
package unnamed;

import android.os.Handler;

public class CallbackHandler extends Handler {

    public CallbackHandler(Callback callback) {
        super(callback);
    }
}
