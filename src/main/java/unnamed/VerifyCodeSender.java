/*
 * Adapts LoginPresenter to the SMS login screen. The host comes from AppConfig2 when the object is
 * built. Both calls start from a new empty Bundle, so the caller supplies no extra parameters.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * LoginPresenter against the configured host, with the names its callers use.
 */
public class VerifyCodeSender extends LoginPresenter {

    public VerifyCodeSender(Context context) {
        // The host is read once, here; changing it in AppConfig2 later does not affect an instance
        // that already exists.
        super(AppConfig2.getInstance(context).getHostUrl());
    }

    public boolean checkPhone(String phoneNumber) {
        return isValidPhoneNumber(phoneNumber);
    }

    /**
     * Sends the SMS code to phoneNumber; the answer reaches handler with flag (callback names the
     * caller's request only).
     */
    public void request(Activity activity, String phoneNumber, Object callback, Handler handler, int flag) {
        sendDynamicPassword(activity, phoneNumber, new Bundle(), handler, flag);
    }

    /**
     * Logs in with the SMS code.
     */
    public void submit(Activity activity, String phoneNumber, String code, Object callback, Handler handler, int flag) {
        loginWithCode(activity, phoneNumber, code, new Bundle(), handler, flag);
    }
}
