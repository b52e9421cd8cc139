/*
 * Abstract BroadcastReceiver with no members of its own, so any concrete subclass must implement
 * onReceive itself.
 */
package com.calrevan.sdk.notification;

import android.content.BroadcastReceiver;

public abstract class UpdateClickReceiver extends BroadcastReceiver {
}
