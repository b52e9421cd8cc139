/*
 * Shared by MessageListManager and MessageSyncManager. It posts orderId to the given path; on a
 * reply the JSON goes to success() through the base handler, then the messages parsed from the
 * "msgs" array go to onSuccess. A nonzero code gives onSuccess null, and a code-0 reply without
 * "msgs" gives an empty list.
 */
package com.calrevan.sdk.ui.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MessageParser;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the messages of an order from a server path: the listener gets the reply (success), the
 * parsed messages (onSuccess, a List of BaseMessage) and finish().
 */
class MessageLoader {

    static void load(String path, long orderId, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));
        ApiClient.post(path, params, new ListenerResponseHandler(listener) {
            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                super.requestSuccess(code, jsonObject);
                if (listener != null) {
                    listener.onSuccess(code == 0 ? parse(jsonObject.getJSONArray("msgs")) : null);
                }
            }
        });
    }

    static List<BaseMessage> parse(JSONArray array) {
        List<BaseMessage> messages = new ArrayList<BaseMessage>();
        if (array != null) {
            MessageParser parser = new MessageParser();
            for (int i = 0; i < array.size(); i++) {
                // Each element goes through MessageParser; those it returns null for are dropped,
                // so the list may be shorter than the array.
                BaseMessage message = parser.parseMsgJSONObject(array.getJSONObject(i));
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }
}
