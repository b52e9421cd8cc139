/*
 * Activity that only runs the default creation step and sets no content view.
 */
package com.calrevan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class DiagnoseDetailActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    
}
