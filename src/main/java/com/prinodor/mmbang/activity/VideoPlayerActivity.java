/*
 * Plays a video passed in the launching intent, hosting a landscape or portrait fragment in one
 * frame according to the screen orientation. onCreate resolves the play URL, through the
 * application's cache proxy when there is one and otherwise the item's own URL, plus the start
 * position, and keeps them in public fields. onConfigurationChanged switches between fragments
 * tagged "land" and "port", reusing one the fragment manager already holds. Back always ends the
 * screen with RESULT_OK.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.LandscapeVideoFragment;
import unnamed.PortraitVideoFragment;
import unnamed.VideoProxyServer;

public class VideoPlayerActivity extends FragmentActivity {

	private Fragment portraitFragment;
	private Fragment landscapeFragment;
	private String source;

	public HomeInfoNew.HotContent.HotItem.VideoItem videoItem;
	public String playUrl;
	public int playPosition;
	public VideoProxyServer cacheProxy;
	private Intent launchIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cacheProxy = MyApplication.getInstance().getCacheManager();

		launchIntent = getIntent();
		if (launchIntent != null) {
			videoItem = (HomeInfoNew.HotContent.HotItem.VideoItem) launchIntent.getSerializableExtra("video");
			if (videoItem != null && cacheProxy != null) {
				// With no proxy the raw URL is played; with no video item playUrl stays null.
				playUrl = cacheProxy.getProxyUrl(videoItem.url);
			} else if (videoItem != null) {
				playUrl = videoItem.url;
			}
			// Start position defaults to 0 when the extra is absent.
			playPosition = launchIntent.getIntExtra("position", 0);
		}

		// The source extra is passed to whichever fragment is created, here and on rotation.
		source = launchIntent.getStringExtra("source");

		setContentView(R.layout.video_activity);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment follows the orientation at creation; an orientation that is neither
		// landscape nor portrait adds no fragment.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(landscapeFragment == null){
				landscapeFragment = LandscapeVideoFragment.newInstance(source);
				ft.replace(R.id.video_frame, landscapeFragment,"land");							
				// commitAllowingStateLoss lets the commit run even after instance state has been
				// saved, at the cost of not restoring that change.
				ft.commitAllowingStateLoss();
			}else {	
				ft.show(landscapeFragment);
				ft.commitAllowingStateLoss();
				landscapeFragment.onResume();
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(portraitFragment == null){
				portraitFragment = PortraitVideoFragment.newInstance(source);
				ft.replace(R.id.video_frame, portraitFragment,"port");
				ft.commitAllowingStateLoss();
			}else{
				ft.show(portraitFragment);
				ft.commitAllowingStateLoss();
				portraitFragment.onResume();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The lookup goes by tag; when none is found, a new landscape fragment replaces
            // whatever is in video_frame, otherwise the found one is shown and its onResume called
            // directly.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("land");
            if(fragment == null){
				landscapeFragment = LandscapeVideoFragment.newInstance(source);
				ft.replace(R.id.video_frame, landscapeFragment,"land");
				ft.commitAllowingStateLoss();	
            }else{
            	ft.show(fragment);
            	ft.commitAllowingStateLoss();
            	fragment.onResume(); 
            }
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Same as the landscape branch, using the "port" tag and a new PortraitVideoFragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("port");
            if(fragment == null){
				portraitFragment = PortraitVideoFragment.newInstance(source);
				ft.replace(R.id.video_frame, portraitFragment,"port");
				ft.commitAllowingStateLoss();
            }else {
               	ft.show(fragment);
               	ft.commitAllowingStateLoss();
               	fragment.onResume(); 
			}
		}
	}
	
	public void finishWithOk(){//以RESULT_OK结束页面
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back never takes the default path, so the caller always gets RESULT_OK, however the
		// video was left.
		finishWithOk();
	}
}
