/*
 * Declares a single no-argument callback, onLeave, for reacting to leaving the SDK.
 */
package com.calrevan.sdk.ui.main.model.listener;

/****************************************************************
 ** 功能描述：离开sdk
 **
 **
 ****************************************************************/
public interface LeaveEkuSdkListener {
    public void onLeave();
}
