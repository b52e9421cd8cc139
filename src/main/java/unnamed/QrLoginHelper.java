/*
 * Posts the scanned code to the QR-login endpoint under serverUrl, with caching turned off on the
 * request. baseParams is copied first, so adding "qrcode" leaves the caller's Bundle unchanged. A
 * null baseParams starts from an empty one.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * Logs in with a scanned QR code; the answer reaches the handler as HttpRequest's message with the
 * given flag.
 */
public class QrLoginHelper {

    private final String serverUrl;

    public QrLoginHelper(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void loginWithQrCode(Activity activity, String qrCode, Bundle baseParams, Handler handler, int flag) {
        Bundle params = baseParams == null ? new Bundle() : new Bundle(baseParams);
        params.putString("qrcode", qrCode);
        HttpRequest request = new HttpRequest(activity);
        request.setCacheEnabled(false);
        request.post(serverUrl + ApiUrls.dimensionCodeLoginUrl, flag, params, new BaseResult(), handler);
    }
}
