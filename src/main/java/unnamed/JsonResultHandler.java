/*
 * Subclasses override only the hooks they need: onJsonData for the data, onFailed for a refused
 * request, onJsonDataOri for the whole answer and onCloseProgress for cleanup. onResult reads the
 * text, sets success and picks one path. onError turns a failed request into a network hint and,
 * for Volley errors, an event count.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prinodor.mmbang.R;

import org.json.JSONObject;

/**
 * Handles the server's JSON envelope {success, code, message, data}: a success hands "data" (or
 * the whole object when there is none) to onJsonData, a failure goes to onFailed. The hint type
 * picks the built-in hints: -1 shows none, any other value shows error and failure toasts.
 */
public class JsonResultHandler extends JsonResultHandler2 {

    /**
     * May be null; every hint and count below is skipped then.
     */
    protected Context context;
    protected int hintType;
    /**
     * Used only to tag the bad-JSON log line.
     */
    protected String requestName;
    /**
     * Whether the last response reported success.
     */
    protected boolean success;

    public JsonResultHandler(Context context) {
        // The default hint type 0 shows every hint.
        this(context, 0);
    }

    public JsonResultHandler(Context context, int hintType) {
        this(context, hintType, null);
    }

    public JsonResultHandler(Context context, int hintType, String requestName) {
        super(context);
        this.context = context;
        this.hintType = hintType;
        this.requestName = requestName;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Runs after the parent's own finish work, so subclasses can take down a progress view
        // there.
        onCloseProgress();
    }

    /**
     * Called when the request is over, to take down what onStart showed.
     */
    protected void onCloseProgress() {
    }

    @Override
    public void onResult(String resultString) {
        // The parent sees the raw text first, before any parsing here.
        super.onResult(resultString);
        JSONObject json;
        try {
            json = new JSONObject(resultString);
        } catch (Exception e) {
            LogUtil.logDebug("JsonResultHandler", (requestName == null ? "" : requestName) + " bad json: " + resultString);
            onParseJsonError();
            return;
        }
        String message = json.optString("message");
        // A missing or non-boolean "success" counts as false and takes the failure path.
        success = json.optBoolean("success", false);
        if (success) {
            // onJsonDataOri always runs before onJsonData for the same response.
            onJsonDataOri(json);
            JSONObject data = json.optJSONObject("data");
            // {"success":true,"data":{"id":1}} hands on {"id":1}. When "data" is missing or is not
            // an object, for example an array, the whole envelope is handed on instead.
            onJsonData(data != null ? data : json, message);
        } else {
            onFailed(json, message);
        }
    }

    /**
     * Called when the response is no JSON object.
     */
    protected void onParseJsonError() {
        // Records a statistics event for the unreadable response.
        StatisticsUtil.trackNurseType(context, "10006");
    }

    /**
     * The whole successful response, before its data is handed on.
     */
    public void onJsonDataOri(JSONObject json) {
    }

    public void onJsonData(JSONObject data, String messageFromServer) {
        onJsonData(data);
    }

    public void onJsonData(JSONObject data) {
    }

    public void onFailed(JSONObject json, String messageFromServer) {
        // The toast needs a hint type other than -1, a non-empty message and a context;
        // onFailed(json) runs either way.
        if (hintType != -1 && !TextUtils.isEmpty(messageFromServer) && context != null) {
            SafeToast.showToast(context, messageFromServer);
        }
        onFailed(json);
    }

    public void onFailed(JSONObject json) {
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // Uses this handler's own hint type.
        onError(e, hintType);
    }

    /**
     * Handles an error with the hints of the given hint type.
     */
    public void onError(Exception e, int hintType) {
        if (context == null) {
            return;
        }
        // With no network only the no-network hint shows, and nothing is counted.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showErrorHint(context, hintType, R.string.error_no_network);
        } else {
            if (e instanceof VolleyError) {
                // Only Volley errors are counted; other exceptions just show the generic hint.
                statisticsForOnError(context, (VolleyError) e);
            }
            showErrorHint(context, hintType, R.string.error_network_fail);
        }
    }

    /**
     * Shows the hint text resId unless the hint type is -1.
     */
    public static void showErrorHint(Context context, int hintType, int resId) {
        // Static, so callers without a handler can use the same hint rule.
        if (hintType == -1 || context == null) {
            return;
        }
        SafeToast.showToastById(context, resId);
    }

    /**
     * Counts a failed request by kind: timeout, no connection, server error (with its status) or
     * unreadable response.
     */
    public static void statisticsForOnError(Context context, VolleyError error) {
        String kind;
        if (error instanceof TimeoutError) {
            kind = "timeout";
        } else if (error instanceof NoConnectionError) {
            kind = "no_connection";
        } else if (error instanceof ServerError) {
            kind = "server_error";
        } else if (error instanceof ParseError) {
            kind = "parse_error";
        } else {
            kind = "network_error";
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // A ServerError with status 500 gives "server_error_500"; a timeout with no response
            // stays "timeout".
            kind = kind + "_" + response.statusCode;
        }
        StatisticsUtil.trackEventValueWithContext(context, "Tracking_NETWORK_ERROR", kind);
    }
}
