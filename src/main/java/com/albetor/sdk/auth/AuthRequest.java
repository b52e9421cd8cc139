/*
 * Sends an authority check through ProxyManager and turns the JSON reply into a status code, a
 * configuration string or an error message, then tells an optional listener the outcome. The
 * setters must be called before send(), because send() copies retryCount, host, token, mode and
 * timeout into a new RequestBuilder at that moment. Network errors reach handleFailure (status 1),
 * and server replies reach handleResponse (status 0 or 2). parseResponse lets raw reply text take
 * the same path, and the getters read whatever those handlers last stored.
 */
package com.albetor.sdk.auth;

import com.albetor.sdk.crash.CrashReporter;
import com.albetor.sdk.net.Callbacks;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthRequest {
    private static final String LOG_TAG = Logger.makeTag("");
    private String errorMessage;
    private RequestBuilder.Builder builder;
    private AuthListener listener;
    private String configuration;
    private int mode;
    /**
     * Values set by the handlers are 0 for success, 1 for a network error and 2 for a rejected or
     * unparsable reply; it starts at 0, so before any outcome it reads the same as success.
     */
    private int status = 0;
    private int retryCount;
    private int timeout;
    private String token;
    private static String authUrl = "http://auth.sdk.example/frontoffice/checkAuthority";
    private String host;

    public interface AuthListener {
        void onSuccess(AuthRequest authRequest);

        void onFailure(AuthRequest authRequest);
    }

    /**
     * A reply counts as success only when "success" is true; a missing or non-boolean "success"
     * makes getBoolean throw, the catch below logs it, status is left unchanged and the finally
     * block calls onFailure.
     */
    private void handleResponse(JSONObject response) throws JSONException {
        boolean success = false;
        try {
            if (!response.getBoolean("success")) {
                status = 2;
                // A reply such as {"success":false} without "errorMsg" leaves errorMessage as an
                // empty string.
                String errorMessage = response.optString("errorMsg", "");
                this.errorMessage = errorMessage;
                return;
            }
            status = 0;
            String configuration = response.optString("configuration", "");
            this.configuration = configuration;
            success = true;
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "error to handle response success", e);
            // The null check keeps the report itself from throwing when the success callback
            // delivered a null object.
            CrashReporter.getInstance().reportWithData(e, response != null ? response.toString() : "");
        } finally {
            // The listener is always told the outcome, also after a parsing error
            if (listener != null) {
                if (!success) {
                    listener.onFailure(this);
                } else {
                    listener.onSuccess(this);
                }
            }
        }
    }

    /**
     * Status 1 and a fixed message mark a transport failure; an exception thrown by the listener
     * is logged and reported here rather than passed back into the network callback.
     */
    private void handleFailure() {
        try {
            status = 1;
            this.errorMessage = "NETWORK_ERROR";
            if (listener != null) {
                listener.onFailure(this);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "error to handle response failure", e);
            CrashReporter.getInstance().report(e);
        }
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public final int getStatus() {
        return status;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getConfiguration() {
        return configuration;
    }

    /**
     * Text that is not JSON sets status 2 with the parser's message; valid JSON goes to
     * handleResponse, which notifies the listener itself, so each call reaches the listener once.
     */
    public final void parseResponse(String content) {
        try {
            handleResponse(new JSONObject(content));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "error to parse response", e);
            status = 2;
            this.errorMessage = e.getMessage();
            if (listener != null) {
                listener.onFailure(this);
            }
        }
    }

    /**
     * Each call builds a fresh builder from the current fields and replaces the previous one, so
     * later setter calls affect only the next send.
     */
    public final void send() {
        final AuthRequest request = this;

        this.builder = new RequestBuilder.Builder()
                .url(authUrl)
                .retryCount(this.retryCount)
                .host(this.host)
                .token(this.token)
                .mode(this.mode)
                .timeout(this.timeout)
                .onError(new Callbacks.ErrorCallback() {
                    @Override
                    public final void onError(Throwable throwable) {
                        Logger.logError("error response", throwable);
                        request.handleFailure();
                    }
                })
                .onSuccess(new Callbacks.SuccessCallback() {
                    @Override
                    public final void onSuccess(Object object) {
                        // The cast expects the proxy to deliver a JSONObject; any other type
                        // throws ClassCastException here, before handleResponse and its catch are
                        // reached.
                        JSONObject response = (JSONObject) object;
                        try {
                            request.handleResponse(response);
                        } catch (JSONException e) {
                        }
                    }

                    private void handleResponse(JSONObject response) {
                        try {
                            request.handleResponse(response);
                        } catch (JSONException e) {
                        }
                    }
                });
        ProxyManager.getInstance().execute(this.builder.build());
    }
}
