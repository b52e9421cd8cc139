/*
 * Maps the Callback start and stop calls onto the inherited UpdateListener, so callers do not
 * implement it themselves.
 */
package unnamed;

import com.prinodor.mmbang.base.BaseActivity;

/**
 * UpdateManager with the names its callers use.
 */
public class UpdateChecker extends UpdateManager {

    public interface Callback {
        void onDownloadStart();

        void onDownloadStop();
    }

    public UpdateChecker(BaseActivity activity) {
        super(activity);
    }

    public void setCallback(final Callback callback) {
        // A null callback clears the listener instead of wrapping null.
        setListener(callback == null ? null : new UpdateListener() {
            @Override
            public void onUpdateStart() {
                // An update start reaches the caller as onDownloadStart.
                callback.onDownloadStart();
            }

            @Override
            public void onUpdateCancel() {
                // A cancelled update reaches the caller as onDownloadStop.
                callback.onDownloadStop();
            }
        });
    }

    /**
     * Checks for a new version with a progress dialog; isHandUpdate tells a check the user asked for.
     */
    public void checkUpdate(boolean isHandUpdate) {
        checkUpdate(isHandUpdate, true);
    }
}
