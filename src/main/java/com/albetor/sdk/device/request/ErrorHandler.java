/*
 * Error callback for the test-config request: it tells the owning ThirdPartyTest's listener the
 * fetch has finished, then logs the failure.
 */
package com.albetor.sdk.device.request;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.net.Callbacks;

final class ErrorHandler implements Callbacks.ErrorCallback {
    private ThirdPartyTest owner;

    ErrorHandler(ThirdPartyTest owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable throwable) {
        owner.listener.onFinished();
        Logger.error(ThirdPartyTest.TAG, "Get thirdparty test config error",
                throwable);
    }
}
