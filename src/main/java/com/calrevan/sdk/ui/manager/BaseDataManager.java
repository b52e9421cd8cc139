/*
 * Holds one listener that subclasses read to report a request's reply; each setListener call
 * replaces the earlier one.
 */
package com.calrevan.sdk.ui.manager;

import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Base of the data requests that report their reply to mDataListener.
 */
public class BaseDataManager {
    protected BaseDataListener mDataListener;

    public void setListener(BaseDataListener listener) {
        this.mDataListener = listener;
    }
}
