/*
 * Success callback for the test-config request: it casts the returned data to a JSONObject and
 * passes it to the owner's parseResponse, which also notifies the listener.
 */
package com.albetor.sdk.device.request;

import com.albetor.sdk.net.Callbacks;

import org.json.JSONObject;

final class SuccessHandler implements Callbacks.SuccessCallback {
    private ThirdPartyTest owner;

    SuccessHandler(ThirdPartyTest owner) {
        this.owner = owner;
    }

    private void parseResponse(JSONObject response) {
        owner.parseResponse(response);
    }

    @Override
    public final void onSuccess(Object data) {
        JSONObject response = (JSONObject) data;
        owner.parseResponse(response);
    }
}
