/*
 * Shows a status-choice screen with three status image buttons and either a login button or a back
 * button, chosen by the "isShowLoginBtn" intent extra (default true). Each status button logs a
 * statistics event and opens ActivityFirstInPregnantInfo with status index 1, 0 or 2, and login
 * opens ActivityLogin, all with request code 10011. When that request returns RESULT_OK, this
 * screen sets finishResultCode as its own result and finishes. The PKEY_BOOL_IS_SET_USER_INFO
 * preference is cleared on creation and set again on destroy only when the app holds user info.
 */
package com.prinodor.mmbang.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.BaseFunctionActivity;

import unnamed.ButtonTouchEffects;
import unnamed.SharedPrefsHelper;
import unnamed.StatisticsUtil;

@Deprecated
public class ActivityStatusSelect extends BaseFunctionActivity implements
		View.OnClickListener {
	private boolean showLoginBtn;
	private ImageView forPregnantBtn;
	private ImageView pregnancyBtn;
	private ImageView hotMomBtn;
	private ImageView loginBtn;
	private ImageView backBtn;
	private boolean exitPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must be read before initViews, which uses it to decide whether login or back is visible.
        showLoginBtn = getIntent().getBooleanExtra("isShowLoginBtn", true);
        setContentView(R.layout.activity_status_select1);
		initViews();
        SharedPrefsHelper sph = new SharedPrefsHelper(this);
        // Stays false if the screen closes without user info, since onDestroy only ever writes
        // true.
        sph.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", false);
    }
    
	@Override
    public void onBackPressed(){
		// Login mode needs two presses within 1300 ms: a press at 0 ms arms exitPending and shows
		// the toast, one at 800 ms exits with RESULT_OK, but one at 1500 ms only arms it again.
		if(showLoginBtn){
			if(!exitPending){
				exitPending = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 1300);
				showToastResource(R.string.notify_exit_program);
			}else{
				setResult(RESULT_OK);
				super.onBackPressed();
				return;
			}
		}else{
			super.onBackPressed();
		}
    }
	
	private void initViews(){
		forPregnantBtn = (ImageView) findViewById(R.id.for_pregnant);
		pregnancyBtn = (ImageView) findViewById(R.id.pregnancy);
		hotMomBtn = (ImageView) findViewById(R.id.hot_mom);
        loginBtn = (ImageView) findViewById(R.id.login);
        backBtn = (ImageView) findViewById(R.id.back);
        // Exactly one of login and back is visible.
        if(showLoginBtn){
        	loginBtn.setVisibility(View.VISIBLE);
        	backBtn.setVisibility(View.GONE);
        }else{
        	loginBtn.setVisibility(View.GONE);
        	backBtn.setVisibility(View.VISIBLE);	
        }
		forPregnantBtn.setOnClickListener(this);
		pregnancyBtn.setOnClickListener(this);
		hotMomBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Only the three status buttons get the press effect.
        forPregnantBtn.setOnTouchListener(ButtonTouchEffects.PRESS_EFFECT);
        pregnancyBtn.setOnTouchListener(ButtonTouchEffects.PRESS_EFFECT);
        hotMomBtn.setOnTouchListener(ButtonTouchEffects.PRESS_EFFECT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getApp().getUserInfo() != null) {
	        SharedPrefsHelper sph = new SharedPrefsHelper(this);
	        sph.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
            finish();
			break;
		case R.id.login:
			StatisticsUtil.onEvent(ActivityStatusSelect.this, "TrackingGuidePageBtnLogin");
			// All launches share request code 10011, so one check in onActivityResult handles each
			// of them.
			ActivityLogin.start(this, 10011);
			break;
		case R.id.for_pregnant:
			StatisticsUtil.onEvent(ActivityStatusSelect.this, "TrackingGuidePageBtnBeforePre");
			 // The third argument is the status index passed on.
			 ActivityFirstInPregnantInfo.start(this, showLoginBtn, 1, 10011);
			break;
		case R.id.pregnancy:
			StatisticsUtil.onEvent(ActivityStatusSelect.this, "TrackingGuidePageBtnPre");
			ActivityFirstInPregnantInfo.start(this, showLoginBtn, 0, 10011);
			break;
		case R.id.hot_mom:
			StatisticsUtil.onEvent(ActivityStatusSelect.this, "TrackingGuidePageBtnAfterPre");
			ActivityFirstInPregnantInfo.start(this, showLoginBtn, 2, 10011);
			break;
		default:break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes or non-OK results are ignored and the user stays here.
		if(requestCode == 10011 && resultCode == RESULT_OK){
			setResult(finishResultCode);
			finish();
		}
    }
}
