/*
 * Each call copies the caller's base parameters, adds the mobile number and, for login, the code.
 * It then posts to serverUrl joined with an ApiUrls path, with caching off. Results are not
 * returned; they reach the caller's handler marked with flag.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * The phone number login: sends the SMS code, asks whether the number is registered, and logs in
 * with the code. Each answer reaches the handler as HttpRequest's message with the given flag.
 */
public class LoginPresenter {

    /**
     * Joined to each path by plain concatenation, so any slash between them has to come from one
     * of the two.
     */
    private final String serverUrl;

    public LoginPresenter(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * True for a mainland mobile number.
     */
    public boolean isValidPhoneNumber(String phoneNumber) {
        return PhoneValidator.isValid(phoneNumber);
    }

    public void sendDynamicPassword(Activity activity, String phoneNumber, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        params.putString("mobile", phoneNumber);
        post(activity, ApiUrls.sendVerifySmsUrl, params, handler, flag);
    }

    public void checkMobileRegistered(Activity activity, String phoneNumber, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        params.putString("mobile", phoneNumber);
        post(activity, ApiUrls.mobileIsRegistUrl, params, handler, flag);
    }

    public void loginWithCode(Activity activity, String phoneNumber, String code, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        params.putString("mobile", phoneNumber);
        params.putString("verify_code", code);
        post(activity, ApiUrls.verifyLoginUrl, params, handler, flag);
    }

    private static Bundle copy(Bundle baseParams) {
        // Copying keeps putString from changing the caller's bundle; null gives an empty one.
        return baseParams == null ? new Bundle() : new Bundle(baseParams);
    }

    private void post(Activity activity, String path, Bundle params, Handler handler, int flag) {
        HttpRequest request = new HttpRequest(activity);
        // Caching is off, so every call reaches the server.
        request.setCacheEnabled(false);
        request.post(serverUrl + path, flag, params, new BaseResult(), handler);
    }
}
