/*
 * Calls requestOrder for the given session id only when the task was not built for a push load;
 * with pushLoad true, execute does nothing.
 */
package com.calrevan.sdk.ui;

/**
 * Loads the order's current state from the server. An order opened from a push is loaded by
 * SessionManager instead.
 */
class DiagnoseLoadTask {
    private final TalkActivity activity;
    private final boolean pushLoad;

    DiagnoseLoadTask(TalkActivity activity, boolean pushLoad) {
        this.activity = activity;
        this.pushLoad = pushLoad;
    }

    void execute(long sessionId) {
        if (!pushLoad) {
            activity.requestOrder(sessionId);
        }
    }
}
