/*
 * Sends a GET, POST or multipart request through HttpClient2 and reports the outcome to an Android
 * Handler. Each request method copies its url, flag, params, result and handler into instance
 * fields and only then creates a ResponseListener, whose field initializers snapshot those values
 * and the full URL, so a later call on the same proxy does not change what an earlier listener
 * reports. The listener posts one Message per response: what 0 with the parsed JSON, what 1 on
 * unparsable content or a non-timeout error, what 5 on a timeout, each carrying json_url and the
 * caller's flag as requestUrl.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.vo.BaseResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求代理类
 * @see com.prinodor.mmbang.vo.BaseResult
 *
 */
@Deprecated
@SuppressLint("ParserError")
public class BaseRequestProxy {

    public BaseRequestProxy(Context context) {
        this.context = context;
        this.isNeedAddAuthId = true;
        requestManager = new HttpClient2(context);
    }

    public void setAttachAuthId(boolean isNeedAttachedAuthId) {
        this.isNeedAddAuthId = isNeedAttachedAuthId;
    }

    public void requestMultipart(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        // A null url makes the call a no-op: nothing is sent and the handler never hears back.
        // params must be non-null, because the send helpers iterate over its keys.
        if (url != null) {
            this.handler = handler;
            this.url = url;
            this.result = result;
            this.params = params;
            this.flag = flag;
            // The fields must be assigned before this constructor runs, because the listener
            // copies them and calls getFullUrl while it is being built.
            sendMultipartRequest(new ResponseListener(this.context));
        }
    }

    public void requestPost(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        if (url != null) {
            this.handler = handler;
            this.url = url;
            this.result = result;
            this.params = params;
            this.flag = flag;
            sendPostRequest(new ResponseListener(this.context));
        }
    }

    public void requestGet(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        if (url != null) {
            this.handler = handler;
            this.url = url;
            this.result = result;
            this.params = params;
            this.flag = flag;
            sendGetRequest(new ResponseListener(this.context));
        }

    }

    protected Bundle getRequestParams() {
        return params;
    }

    protected String getUrl() {
        return url;
    }

    private final void sendMultipartRequest(ResponseListener listener) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        // Keys starting with BaseConst.filePrefix carry a file path: the prefix is stripped and
        // the value wrapped in a File, so filePrefix plus avatar uploads that path under the part
        // name avatar. All other values pass through as their Bundle objects.
        for (String key : this.params.keySet()) {
            // 带文件前缀的参数作为文件上传
            if (key.startsWith(BaseConst.filePrefix)) {
                String realKey = key.substring(BaseConst.filePrefix.length());
                paramsMap.put(realKey, new File(this.params.getString(key)));
            } else {
                paramsMap.put(key, this.params.get(key));
            }
        }
        requestManager.postMultipart(this.url, paramsMap, null, null, listener);
    }

    private final void sendPostRequest(ResponseListener listener) {
        // 调用封装好的post请求
        requestManager.post(url, toStringMap(this.params), listener);

    }

    private final void sendGetRequest(ResponseListener listener) {
        requestManager.get(url, toStringMap(this.params), listener);
    }

    /**
     * 判断JSONObject是否错误信息，如果有，初始BaseResult对象
     *
     * @param json
     * @throws org.json.JSONException
     * @see BaseResult
     */
    private void parseErrorMessage(JSONObject json, Object bean) throws JSONException {
        // A missing errMsg leaves bean untouched; a non-object errMsg makes optJSONObject return
        // null, and any failure in BeanParser is logged and swallowed, so onResult still sends its
        // message.
        if (json.has("errMsg")) {
            try {
                JSONObject errorMessage = json.optJSONObject("errMsg");
                BeanParser.parse(errorMessage, (BaseResult) bean);
            } catch (Exception e) {
                Log.e("RequestNetworkProxy.initBeans", e.getMessage());
            }
        }
    }

    protected boolean enabled = true;
    private boolean isNeedAddAuthId;
    protected String url;
    protected Bundle params;
    private HttpClient2 requestManager;
    private Context context;
    protected Handler handler;
    protected BaseResult result;
    protected int flag;

    public String getFullUrl() {
        // 判空
        StringBuilder url = new StringBuilder(getUrl());
        // A null or empty Bundle returns the url unchanged.
        if (getRequestParams() == null || getRequestParams().size() == 0) {
            return url.toString();
        }
        // Uses ? or & so parameters extend any query already in url. Each pair is appended with a
        // trailing &, and the final substring drops the last one: url /a with id=3 gives /a?id=3.
        // Values are written unencoded, in their toString form and in the Bundle's key order.
        if (!getUrl().contains("?")) {
            url.append("?");
        } else {
            url.append("&");
        }

        Set<String> keys = getRequestParams().keySet();
        for (String key : keys) {
            url.append(key + "=" + getRequestParams().get(key) + "&");
        }
        return url.substring(0, url.length() - 1);
    }

    class ResponseListener extends JsonResultHandler2 {
        /**
         * These initializers run when the listener is constructed, after super, so each listener
         * keeps the handler, result, flag and full URL of the request that created it.
         */
        private final Handler handler = BaseRequestProxy.this.handler;
        private final BaseResult result = BaseRequestProxy.this.result;
        private final int flag = BaseRequestProxy.this.flag;
        private final String fullUrl = getFullUrl();

        public ResponseListener(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String content) {
            LogUtil.logDebug("Devon", "result string is: " + content);
            // super.onResult runs before any Handler work; without a handler the response is
            // dropped after that call.
            super.onResult(content);
            if (handler != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 埋点
                    StatisticsUtil.trackNurseType(context, "10006");
                }
                Message message;
                Bundle data = new Bundle();
                // Unparsable content yields what 1, with only json_url and requestUrl in its data.
                if (json == null) {
                    message = handler.obtainMessage(1, null);
                } else {
                    // A body without a success key is still delivered as what 0; the missing key
                    // only triggers a statistics event.
                    if (!json.has("success")) {
                        // 埋点
                        StatisticsUtil.trackNurseType(context, "10009");
                    }

                    message = handler.obtainMessage(0, null);

                    data.putString("json_result", json.toString());
                    if (result != null) {
                        try {
                            // result is filled from errMsg when present and attached as vo_value;
                            // a JSONException here leaves vo_value out but json_result is still
                            // sent.
                            parseErrorMessage(json, result);
                            data.putSerializable("vo_value", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    data.putString("json_url", fullUrl);
                    data.putString("json_result", json.toString());
                    data.putInt("requestUrl", flag);
                    message.setData(data);
                }

                // These puts run on both branches, so the parse-failure message also carries
                // json_url and requestUrl.
                data.putString("json_url", fullUrl);
                data.putInt("requestUrl", flag);
                message.setData(data);
                handler.sendMessage(message);

            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(Exception e) {
            // Statistics are recorded only for VolleyError instances while the network is
            // available, so failures while offline go unrecorded.
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (e instanceof VolleyError) {
                    VolleyError error = (VolleyError) e;
                    JsonResultHandler.statisticsForOnError(context, error);
                }
            }

            if (handler != null) {
                Bundle data = new Bundle();
                Message message = handler.obtainMessage();
                // TimeoutError maps to what 5 and every other exception to what 1; neither carries
                // json_result or vo_value.
                if (e instanceof TimeoutError) {
                    message.what = 5;
                } else {
                    message.what = 1;
                }
                data.putString("json_url", fullUrl);
                data.putInt("requestUrl", flag);
                message.setData(data);
                handler.sendMessage(message);
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onLoading(long count, long current) {
        }
    }

    /**
     * Each entry is copied with getString, which yields null for values that are not Strings, so
     * an int put into the Bundle reaches the request as null; a null params throws
     * NullPointerException.
     */
    private Map<String, String> toStringMap(Bundle params) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : params.keySet()) {
            map.put(key, params.getString(key));
        }
        return map;
    }
}
