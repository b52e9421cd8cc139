/*
 * An Activity subclass that adds no behaviour and holds only a private static string that starts
 * empty.
 */
package com.calrevan.sdk.commons;

import android.app.Activity;

public class UpdateManager extends Activity {
    
    private static String text = "";

}
