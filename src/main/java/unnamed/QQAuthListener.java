/*
 * Relays QQ SDK login callbacks to a LoginCallback by posting them to a Handler as messages: 0 for
 * complete, 1 for error, 2 for cancel. The callback therefore runs on the handler's thread rather
 * than on whichever thread the SDK calls in on. The handler reports success only when a completed
 * response carries a non-empty access_token. Every other outcome becomes onError with the raw
 * response and, where parsing failed, the exception.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthListener implements IUiListener {

    private LoginCallback callback;
    private Context context;
    private boolean cancelled;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs this listener,
     * and that thread must have a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    JSONObject obj = (JSONObject) msg.obj;
                    Log.e("QQBaseUIListener", "onComplete");
                    // A response without an access_token key is reported as an error, not as
                    // success.
                    if (obj != null && obj.has("access_token")) {
                        JSONObject object = (JSONObject) msg.obj;
                        try {
                            String access_token = object.getString("access_token");
                            // getString throws if openid is absent; the catch below then reports
                            // an error carrying the exception.
                            String open_id = object.getString("openid");
                            LogUtil.logError("QQBaseUIListener", "access_token received; open_id : " + open_id);
                            if (!TextUtils.isEmpty(access_token)) {
                                notifyToken(access_token, open_id);
                            } else {
                                notifyError(msg.obj, null);
                            }
                        } catch (JSONException e) {
                            notifyError(msg.obj, e);
                        }
                    } else {
                        notifyError(msg.obj, null);
                    }
                    break;
                }
                case 1: {
                    notifyError(msg.obj, null);
                    break;
                }
                case 2: {
                    notifyCancel();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public QQAuthListener(Context mContext, LoginCallback qqAuthorizeCallback) {
        context = mContext;
        callback = qqAuthorizeCallback;
    }

    @Override
    public void onComplete(Object object) {
        // Each SDK callback is forwarded only while cancelled is false.
        if (!cancelled) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = object;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (!cancelled) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = uiError;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel() {
        if (!cancelled) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * The three notify helpers do nothing when no callback was supplied.
     */
    private void notifyToken(String access_token, String openId) {
        if (callback != null) {
            callback.onSuccess(access_token, openId);
        }
    }

    private void notifyError(Object object, Exception ex) {
        if (callback != null) {
            callback.onError(object, ex);
        }
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
