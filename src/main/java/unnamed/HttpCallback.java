/*
 * Parses each response body as JSON after the parent handler has seen it, then routes it. A true
 * success flag calls onJsonData. Anything else may show the server's message as a toast and then
 * calls onFailed. Transport errors show a network hint chosen by whether a connection is
 * available.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * JSON envelope handler whose data and failure hooks are protected: onJsonData gets "data" (or
 * the whole object) of a successful response, onFailed the whole object of a failed one.
 */
public class HttpCallback extends JsonResultHandler2 {

    protected Context context;
    protected int hintType;

    public HttpCallback(Context context) {
        this(context, 0);
    }

    public HttpCallback(Context context, int hintType) {
        super(context);
        this.context = context;
        this.hintType = hintType;
    }

    @Override
    public void onResult(String resultString) {
        super.onResult(resultString);
        JSONObject json;
        try {
            json = new JSONObject(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not JSON reaches neither hook.
            return;
        }
        if (json.optBoolean("success", false)) {
            JSONObject data = json.optJSONObject("data");
            // When data is absent or not an object, for example {"success":true,"data":[1]}, the
            // whole response is passed instead.
            onJsonData(data != null ? data : json);
        } else {
            String message = json.optString("message");
            // A hintType of -1 suppresses the toast, but onFailed is still called.
            if (hintType != -1 && message.length() > 0 && context != null) {
                SafeToast.showToast(context, message);
            }
            onFailed(json);
        }
    }

    protected void onJsonData(JSONObject data) {
    }

    protected void onFailed(JSONObject json) {
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        JsonResultHandler.showErrorHint(context, hintType,
                NetworkUtils.isNetworkAvailable(context) ? com.prinodor.mmbang.R.string.error_network_fail
                        : com.prinodor.mmbang.R.string.error_no_network);
    }
}
