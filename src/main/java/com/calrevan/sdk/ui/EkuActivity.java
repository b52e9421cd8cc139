/*
 * Base activity for the SDK's screens. It adds itself to ActivityStack on every resume and, on
 * destroy, swaps in an empty layout, releases the shared image loader and leaves the stack. It
 * saves the OrderBusiness singleton into the instance state and restores it from there, so order
 * state survives the activity being rebuilt. It also has helpers for typed view lookup, a custom
 * action bar view, a progress dialog and a foreground check.
 */
package com.calrevan.sdk.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.ActivityStack;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.views.ProgressDialog;

import java.util.List;

import unnamed.ImageLoaderHelper;

public class EkuActivity extends SherlockActivity {
	/**
	 * Replaced by showProgressDialog only when it is null or not showing.
	 */
	public ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Scans the running processes for one whose name equals this package with importance
	 * FOREGROUND; a null process list gives false.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
		ImageLoaderHelper.getInstance().release();
		ActivityStack.removeActivity(this);
	}

	/**
	 * The cast to T is unchecked, so assigning a RelativeLayout's id to a TextView variable throws
	 * ClassCastException at the call site.
	 */
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Same as getView(int), but it searches only inside convertView, such as a list row being
	 * reused.
	 */
	protected <T extends View> T getView(int id, View convertView) {
		return (T) convertView.findViewById(id);
	}

	@Override  
    protected void onSaveInstanceState(Bundle savedInstanceState) {  
        super.onSaveInstanceState(savedInstanceState);  
        // Stores the OrderBusiness singleton under "orderType", which onRestoreInstanceState reads
        // back under the same key.
        savedInstanceState.putSerializable("orderType", OrderBusiness.getInstance());  
    }  
	  
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
         // The restored object is handed to the live singleton's recover method, not used in its
         // place.
         OrderBusiness business= (OrderBusiness) savedInstanceState.getSerializable("orderType");  
         OrderBusiness.getInstance().recover(business);
    }  
	
    /**
     * Puts the given layout in the action bar as a custom view filling its width and height and
     * hides the home icon; nothing happens when the activity has no action bar.
     */
    public void setActionBarLayout(int layoutId) {  
	    ActionBar actionBar = getSupportActionBar();
	    if (null != actionBar) {
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowCustomEnabled(true);
  
	        LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	        View v = inflator.inflate(layoutId, null);
	        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
	                ActionBar.LayoutParams.MATCH_PARENT,
	                ActionBar.LayoutParams.MATCH_PARENT);
	        actionBar.setCustomView(v, layout);
	    }
    }
    
	public void showProgressDialog() {
		// Nothing is shown while the activity is finishing.
		if (!isFinishing()) {
			// Guards against stacking dialogs: a second call while one is showing keeps the
			// existing one.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = new ProgressDialog(this,R.style.custom_progress_dlg);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			}
		}
	}
}
