/*
 * Starts its own HandlerThread in the constructor and does all work on it through messages.
 * enqueue, addListener and removeListener only post messages, so the plain ArrayList is touched by
 * that one thread only. Messages posted from one thread are handled in order, so a listener added
 * before a line is enqueued receives that line.
 */
package com.albetor.sdk.cache.accesslog;

import android.os.Handler;
import android.os.HandlerThread;

import com.albetor.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers access log lines to listeners on a dedicated handler thread.
 */
@SuppressWarnings("UnusedDeclaration")
public class Dispatcher {
    static final int MSG_DISPATCH = 100;
    static final int MSG_ADD_LISTENER = 101;
    static final int MSG_REMOVE_LISTENER = 102;
 
    final Handler handler;
    final HandlerThread thread;
    final List<AccessLogListener> listeners;

    public Dispatcher() {
        thread = new HandlerThread("Accesslog-Dispatcher");
        thread.start();
        // The thread must be started first, because getLooper waits for the thread's looper to
        // exist.
        handler = new AccessLogHandler(thread.getLooper(), this);
        listeners = new ArrayList<AccessLogListener>();
    }

    void enqueue(String line) {
        handler.obtainMessage(MSG_DISPATCH, line).sendToTarget();
    }

    void dispatch(String line) {
        // Listeners are called in registration order. A throw from one is logged and the rest
        // still receive the line.
        for (AccessLogListener listener : listeners) {
            try {
                listener.onAccessLog(line);
            } catch (Throwable err) {
                Logger.error("MAA", "dispatch accesslog", err);
            }
        }
    }

    void doAddListener(AccessLogListener listener) {
        // Duplicates are kept, so a listener added twice gets each line twice, and one remove
        // takes out only one entry.
        listeners.add(listener);
    }

    void doRemoveListener(AccessLogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts the registration to the dispatcher thread.
     */
    public void addListener(AccessLogListener listener) {
        handler.obtainMessage(MSG_ADD_LISTENER, listener).sendToTarget();
    }

    /**
     * Posts the removal to the dispatcher thread.
     */
    public void removeListener(AccessLogListener listener) {
        handler.obtainMessage(MSG_REMOVE_LISTENER, listener).sendToTarget();
    }
}
