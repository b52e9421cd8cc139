/*
 * Posts an account-and-password login through HttpRequest with caching off. The credentials and a
 * remember flag are added to a copy of the caller's base parameters, and the parsed BaseResult
 * goes to the handler under the caller's flag.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * The account and password login; the answer reaches the handler as HttpRequest's message with
 * the given flag.
 */
public class LoginRequest {

    private final String serverUrl;

    public LoginRequest(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void login(Activity activity, String account, String password, Bundle baseParams, Handler handler, int flag) {
        // Copying keeps the caller's baseParams unchanged, so the same bundle can be reused for
        // another request.
        Bundle params = baseParams == null ? new Bundle() : new Bundle(baseParams);
        params.putString("user_email", account);
        params.putString("password", password);
        params.putString("remember", "1");
        HttpRequest request = new HttpRequest(activity);
        request.setCacheEnabled(false);
        request.post(serverUrl + ApiUrls.loginUrl, flag, params, new BaseResult(), handler);
    }
}
