/*
 * Keeps the single listener a subclass answers through; each setListener call replaces the
 * previous one, null included.
 */
package com.calrevan.sdk.ui.manager;

import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Base of the managers that answer a screen through one listener.
 */
public class BaseManager {
    protected BaseDataListener mListener;

    public void setListener(BaseDataListener listener) {
        this.mListener = listener;
    }
}
