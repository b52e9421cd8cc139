/*
 * Copies the order's cached messages from ChatMessageCache on a background thread; then, on the UI
 * thread, it stores them in cachedMessages and calls loadMessageList, unless the activity is
 * finishing.
 */
package com.calrevan.sdk.ui;

import android.os.AsyncTask;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;

import java.util.ArrayList;

/**
 * Reads the order's cached messages off the UI thread, then lets the chat choose between them and
 * the server (TalkActivity.loadMessageList).
 */
class DiagnoseDetailTask extends AsyncTask<Void, Void, ArrayList<BaseMessage>> {
    private final TalkActivity activity;

    DiagnoseDetailTask(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<BaseMessage> doInBackground(Void... params) {
        // The messages are copied into a new ArrayList, so the activity holds a list separate from
        // the one the cache returned.
        return new ArrayList<BaseMessage>(ChatMessageCache.getMessages(activity.diagnoseInfo.getId()));
    }

    @Override
    protected void onPostExecute(ArrayList<BaseMessage> messages) {
        if (activity.isFinishing()) {
            return;
        }
        activity.cachedMessages = messages;
        activity.loadMessageList();
    }
}
