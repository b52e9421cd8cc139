/*
 * Gives callers several names for the same three BaseRequestProxy calls. get, doGet, execute and
 * request all run requestGet. post, doPost, postRequest, send and sendRequest all run requestPost.
 * uploadFile runs requestMultipart. Each call forwards its url, flag, params, result and handler
 * unchanged. The cache and progress flags are only stored here and read back through their
 * getters.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * The Handler-based request of the older screens: BaseRequestProxy with the call names its callers
 * use. The result reaches the handler as a message whose what is 0 (success), 1 (failure) or 5
 * (timeout), with the flag under "requestUrl" and the JSON under "json_result".
 */
public class HttpRequest extends BaseRequestProxy {

    /**
     * Starts true. setCacheEnabled, setCacheable and setUseCache all write this one flag, so the
     * last of them called wins.
     */
    private boolean cacheEnabled = true;
    /**
     * Starts true. setShowProgress and setShowDialog both write it, and isShowProgress reads it
     * back.
     */
    private boolean showProgress = true;

    public HttpRequest(Context context) {
        super(context);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setCacheable(boolean cacheable) {
        setCacheEnabled(cacheable);
    }

    public void setUseCache(boolean useCache) {
        setCacheEnabled(useCache);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowDialog(boolean showDialog) {
        setShowProgress(showDialog);
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * Every GET alias down to request is the same single requestGet call, so a change to GET
     * behaviour belongs in BaseRequestProxy.
     */
    public void get(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestGet(url, flag, params, result, handler);
    }

    public void doGet(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestGet(url, flag, params, result, handler);
    }

    public void execute(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestGet(url, flag, params, result, handler);
    }

    public void request(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestGet(url, flag, params, result, handler);
    }

    /**
     * Every POST alias down to sendRequest is the same single requestPost call.
     */
    public void post(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestPost(url, flag, params, result, handler);
    }

    public void doPost(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestPost(url, flag, params, result, handler);
    }

    public void postRequest(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestPost(url, flag, params, result, handler);
    }

    public void send(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestPost(url, flag, params, result, handler);
    }

    public void sendRequest(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestPost(url, flag, params, result, handler);
    }

    /**
     * A param whose key starts with BaseConst.filePrefix is sent as a file.
     */
    public void uploadFile(String url, int flag, Bundle params, BaseResult result, Handler handler) {
        requestMultipart(url, flag, params, result, handler);
    }
}
