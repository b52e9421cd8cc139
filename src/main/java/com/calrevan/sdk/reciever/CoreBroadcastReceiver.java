/*
 * Broadcast receiver whose onReceive takes no action on any intent it gets, plus a public static
 * mutable list that any code in the process can read or change.
 */
package com.calrevan.sdk.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class CoreBroadcastReceiver extends BroadcastReceiver{
    public static ArrayList<Object> pendingObjects= new ArrayList<Object>();
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
