/*
 * Runs on the dispatcher's looper thread and routes each message to Dispatcher by its what code.
 * Line delivery and listener list changes therefore all happen on one thread, in queue order.
 */
package com.albetor.sdk.cache.accesslog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AccessLogHandler extends Handler {
    private final Dispatcher dispatcher;

    public AccessLogHandler(Looper looper, Dispatcher dispatch) {
        super(looper);
        this.dispatcher = dispatch;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Unknown codes are ignored, and each cast relies on the sender pairing the code with the
        // right object type.
        switch (msg.what) {
            case Dispatcher.MSG_DISPATCH:
                String line = (String)msg.obj;
                this.dispatcher.dispatch(line);
                break;
            case Dispatcher.MSG_ADD_LISTENER:
                this.dispatcher.doAddListener((AccessLogListener)msg.obj);
                break;
            case Dispatcher.MSG_REMOVE_LISTENER:
                this.dispatcher.doRemoveListener((AccessLogListener)msg.obj);
                break;
        }
    }
}
