/*
 * Hosts a WebViewFragment in main_content, built from the intent's "url" and "js_url" extras, and
 * forwards manual-login refreshes, activity results and located addresses to it. When the intent
 * carries "isPush", back and the left navi button go to MainActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and finish this activity. Otherwise the default back runs only when the fragment cannot go back.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinodor.mmbang.base.BaseBDLocationActivity;

import unnamed.AddressLocation;
import unnamed.WebViewFragment;

public class WebViewNoNaviBarActivity extends BaseBDLocationActivity {

	private WebViewFragment webFragment;
	private boolean fromPush;
	private String jsUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(com.prinodor.mmbang.R.layout.activity_webview_nonavibar);
		
		// Defaults to false, so only intents that set "isPush" take the MainActivity route in
		// onBackPressed.
		fromPush = getIntent().getBooleanExtra("isPush", false);
		jsUrl = getIntent().getStringExtra("js_url");
		showWebFragment();
	}

	private void showWebFragment() {
		String loadUrl = getIntent().getStringExtra("url");
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction ft=manager.beginTransaction();
		// webFragment is assigned here and later used without null checks in refreshByManualLogin,
		// onActivityResult and onBackPressed.
		webFragment=WebViewFragment.newInstance(loadUrl, null, jsUrl, false);
		ft.replace(com.prinodor.mmbang.R.id.main_content, webFragment);
		ft.commit();
	}
	
	@Override
	protected void refreshByManualLogin() {
		webFragment.handleBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		webFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	 @Override
     public void onBackPressed() {
		if(fromPush){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else if(!webFragment.canGoBack()){
			super.onBackPressed();
		}
     }
	 
	 @Override
	public void onLeftNaviBtnClick(View v) {
		 if(fromPush){
			 onBackPressed();
		 }else{
			 super.onLeftNaviBtnClick(v);
		 }
	}

	@Override
	public void onAddressLocated(AddressLocation addressLocation) {
		super.onAddressLocated(addressLocation);
		// super.onCreate runs before showWebFragment, so a location callback can arrive while
		// webFragment is still null.
		if(webFragment != null) {
			webFragment.setAddress(addressLocation);
		}
	}
	
}
