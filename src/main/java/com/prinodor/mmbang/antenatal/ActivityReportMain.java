/*
 * Hosts the antenatal report fragment and closes when a CloseReportMainEvent is posted on the
 * default EventBus, such as from ActivityIntroduction's back button. The isPush extra changes back
 * handling. When it is set, back opens MainActivity with CLEAR_TOP and finishes, and the fragment
 * is not consulted. Otherwise the fragment gets the first chance to handle back. The event
 * subscriber is registered in onCreate and unregistered in onDestroy.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.vo.CloseReportMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AntenatalReportFragment;

public class ActivityReportMain extends AntenatalTackPhotoActivity {
    
    public static void start(Context context, boolean isNeedStartNewTask) {
        Intent intent = new Intent(context, ActivityReportMain.class);
        if (isNeedStartNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    private AntenatalReportFragment reportFragment;
    private CloseEventSubscriber eventSubscriber;
    
    private boolean isPush = false;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        pageName = "chanjian_home";
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        if (intent != null) {
            isPush = intent.getBooleanExtra("isPush", false);
		}
		setContentView(R.layout.activity_blank);
		
		reportFragment = new AntenatalReportFragment();
		
		getSupportFragmentManager().beginTransaction().add(R.id.blank, reportFragment).commit();
		setBackClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        // In push mode the header back goes through onBackPressed, which leads to
		        // MainActivity. Otherwise the header back finishes at once and bypasses the
		        // fragment's back handling.
		        if (isPush) {
		            onBackPressed();
		        } else {
		            finish();
		        }
		    }
        });
		eventSubscriber = new CloseEventSubscriber();
		EventBus.getDefault().register(eventSubscriber);
	}
	
	@Override
	protected void initHeader() {
        super.initHeader();
        setTitle("我的产检报告");
    }
	
	public void setNextEnabled(boolean enable) {
		navViews.rightContainer.setEnabled(enable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (reportFragment != null) {
			reportFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
	    if (isPush) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // closed instead of a second copy being stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
    		// Default back runs only when the fragment does not consume the event.
    		if (!reportFragment.handleBackPressed()) {
    			super.onBackPressed();
    		}
        }
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Unregistering keeps the bus from holding the subscriber, and through it this activity,
	    // after destruction.
	    if (eventSubscriber != null) {
	    	EventBus.getDefault().unregister(eventSubscriber);
	    }
	}

	public class CloseEventSubscriber {
		 
        /**
         * ThreadMode.MAIN delivers the event on the main thread, so finish runs there whichever
         * thread posted it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CloseReportMainEvent eventVo) {
            if(eventVo != null) {
            	finish();
            }
        }
    }
}
