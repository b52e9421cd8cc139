/*
 * Base handler for the managers here: subclasses override requestSuccess and call super first, so
 * the listener sees the raw JSON before any parsed data. A null listener is allowed and then gets
 * nothing. The failure toast needs only the application context.
 */
package com.calrevan.sdk.ui.manager;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Hands a reply to a BaseDataListener: success with the JSON, finish() after every outcome, a
 * toast on a network failure.
 */
class ListenerResponseHandler extends HttpResponseHandler {
    private final BaseDataListener listener;

    ListenerResponseHandler(BaseDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestStart() {
    }

    @Override
    public void requestFinish() {
        if (listener != null) {
            listener.finish();
        }
    }

    @Override
    public void requestSuccess(int code, JSONObject jsonObject) {
        if (listener != null) {
            listener.success(jsonObject);
        }
    }

    @Override
    public void requestFailure(int code, String errorMsg) {
        // The listener gets no failure call of its own; only this toast shows the error text.
        if (EkuApplication.mContext != null) {
            Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
