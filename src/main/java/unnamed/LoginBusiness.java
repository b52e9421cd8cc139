/*
 * Fixes the host URL when it is built and hands each scanned code to QrLoginHelper.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Logs in with a scanned QR code against the configured host.
 */
public class LoginBusiness {

    private final QrLoginHelper helper;

    public LoginBusiness(Activity activity) {
        // The host is read once here; a host changed later is not seen by this object.
        this.helper = new QrLoginHelper(AppConfig2.getInstance(activity).getHostUrl());
    }

    /**
     * The tag names the request for the caller only; the answer reaches the handler with flag.
     */
    public void loginByQrCode(Activity activity, String qrCode, Handler handler, Object tag, int flag) {
        // Sent with a fresh empty Bundle as the base parameters.
        helper.loginWithQrCode(activity, qrCode, new Bundle(), handler, flag);
    }
}
