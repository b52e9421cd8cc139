/*
 * Contract the host implements for partner sign-in. The SDK reads the id and token, asks the host
 * to prompt the user through onPartnerLoginRequest (whose answer comes back through the result
 * callback), and then reports success with a uid, or failure.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

/**
 * What the host app hands the SDK for partner sign-in: its user's id and token, a way to ask the
 * user to sign in, and the outcome of the SDK's own sign-in.
 */
public interface PartnerLoginCallback {
    void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> partnerResultCallback);

    void onPartnerLoginSuccess(String partnerID, String partnerToken, String uid);

    String getPartnerId();

    String getPartnerToken();

    void onPartnerLoginFail(String partnerID, String partnerToken);
}
