/*
 * Turns the raw string result into JSON: onResult parses it and passes the object to onJsonResult.
 * onError picks a toast based on network availability and, for Volley errors, records error
 * statistics first. Subclasses supply onJsonResult and may override onStart and onFinish.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.prinodor.mmbang.R;

import org.json.JSONObject;

/**
 * Common callback to handle the JSON server result.
 */
public abstract class JsonCallback extends JsonResultHandler2 {
    private Context context;

    public JsonCallback(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        // A parse failure, or any exception thrown inside onJsonResult, is caught and only
        // printed, so malformed results reach no subclass callback.
        try {
            // parse as json
            JSONObject jsonObject = new JSONObject(result);

            Logger.logError("Avery", "result string is " + jsonObject.toString());

            onJsonResult(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastById(context, R.string.error_no_network);
        } else {
            if (e instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e;
                JsonResultHandler.statisticsForOnError(context, volleyError);
            }
            ToastUtils.showToastById(context, R.string.error_network_fail);
        }
    }

    /**
     * 接收到 JSON 格式的结果
     */
    public abstract void onJsonResult(JSONObject json);

    @Override
    public void onCancelled() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

}
