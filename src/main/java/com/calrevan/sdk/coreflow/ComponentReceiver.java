/*
 * Base broadcast receiver that handles only intents whose action equals getAction(). It reads the
 * serializable extra stored under getIdentity(), keeps it in value and passes it to receive().
 */
package com.calrevan.sdk.coreflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ComponentReceiver<T> extends BroadcastReceiver {

    private T value;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null){
            if(intent.getAction().equals(getAction())){
                value=(T)intent.getSerializableExtra(getIdentity());
                receive(value);
            }
        }
    }
    public abstract void receive(T value);
    public abstract String getAction();
    public abstract String getIdentity();
}
