/*
 * Base fragment activity that adds itself to ActivityStack on every resume. On destroy it releases
 * the shared image loader, removes itself from the stack and clears the chat message cache.
 */
package com.calrevan.sdk.ui;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calrevan.sdk.commons.ActivityStack;

import unnamed.ImageLoaderHelper;

public class BaseFragmentActivity extends SherlockFragmentActivity{
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.addActivity(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoaderHelper.getInstance().release();
        ActivityStack.removeActivity(this);
        com.calrevan.sdk.cache.ChatMessageCache.clear();
    }
}
