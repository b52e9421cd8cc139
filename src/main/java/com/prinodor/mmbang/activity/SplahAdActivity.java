/*
 * Shows a cached splash ad image with a countdown label and finishes when the countdown runs out,
 * the ad is tapped, or skip is pressed. onCreate calls loadAdData, which picks an ad from the
 * stored list or a single stored ad and sets the countdown, image path and target URL. If the
 * cached image file exists, Glide loads it, a one-second timer starts, entry is logged and the
 * first impression URL is requested. Tapping the image requests the first click URL and opens the
 * target URL. Skip only logs and stops the timer.
 */
package com.prinodor.mmbang.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseVO;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.BitmapWriter;
import unnamed.AppPreferences;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import unnamed.HttpClient2;
import unnamed.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import unnamed.StringResponseRequest;

/**
 * Splash view 
 *
 */
public class SplahAdActivity extends BaseActivity{

	private ImageView adImage;
    private TextView skipText;
    private AdVO ad;
    /**
     * Default of 2 ticks, replaced by a positive ad.countdown.
     */
    private int countdown = 2;
    private Timer timer = new Timer();; 
    /**
     * Each tick shows the current count and then decrements it. With countdown 3 the labels read
     * 3, 2, 1, and the activity finishes right after showing 1. Views are touched only through
     * runOnUiThread.
     */
    private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The label reappears only when there is no ad or the ad allows skipping.
					if (ad == null || ad.skip) skipText.setVisibility(View.VISIBLE);
					skipText.setText(SplahAdActivity.this.countdown+"  跳过");
					SplahAdActivity.this.countdown--;
					if (SplahAdActivity.this.countdown < 1) { 
						cancelTimer();
						finish();
					}
				}
			});
		}
	};
	
	private String adImagePath = "";
	private String targetUrl = "";
	
	/**
	 * Nulling the timer makes a second call, from skip and the tick racing, do nothing.
	 */
	private void cancelTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		showAd();
	}

	private void initViews(){
		setContentView(R.layout.activity_splash_ad);
		adImage = (ImageView) findViewById(R.id.iv_splash_ad);
		skipText = (TextView) findViewById(R.id.tv_skip);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first click URL is requested.
				if(ad != null && ad.click != null && !ad.click.isEmpty()){
					String url = ad.click.get(0);
					StringResponseRequest stringResponseRequest = new StringResponseRequest(url, null, null);
					HttpClient2.getInstance().addRequest(stringResponseRequest);
				}
				// targetUrl stays "" when no ad was loaded.
				LogMetricsUtils.trackWelcomeAdShow(targetUrl);
				UrlCtrlUtil.startActivity(SplahAdActivity.this, targetUrl);
				finish();
			}
		});
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMetricsUtils.trackWelcomeAdSkip(targetUrl);
				cancelTimer();
                finish();
			}
		});
	}

	private void showAd() {
		new ImageLoader(this);
		// Must run first because it sets adImagePath, from which the cached file path is derived.
		loadAdData();
		final String adPath = BitmapWriter.getCachedFilePath(adImagePath);
		// Without the cached file nothing is shown and no timer starts.
		if (new File(adPath).exists()) {
			// Integer.MIN_VALUE asks Glide for the original size. The image is read from the local
			// file each time without Glide's disk or memory cache.
			Glide.with(SplahAdActivity.this).load(adPath).override(Integer.MIN_VALUE, Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new ImageViewTarget(adImage) {
				@Override
				protected void setResource(Object resource) {
					setDrawableResource((GlideDrawable) resource);
				}
				/**
				 * 设置广告图片
				 * @param resource
				 */
				protected void setDrawableResource(GlideDrawable resource) {
					if (resource != null) {
						adImage.setImageDrawable(resource);
						// GIFs do not animate until started.
						if (resource instanceof GifDrawable) {
							GifDrawable animatableDrawable = (GifDrawable) resource;
							animatableDrawable.start();
						}
					} else {
						// A null resource or a failed load deletes the file, so the existence
						// check skips this ad on later launches.
						File file = new File(adPath);
						file.delete();
					}
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					File file = new File(adPath);
					file.delete();
				}
			});
			// The first tick comes after one second, then one every second.
			timer.schedule(timerTask, 1000, 1000);
			LogMetricsUtils.trackWelcomeAdEnter(targetUrl);
			if(ad != null && ad.imp != null && !ad.imp.isEmpty()){
				String url = ad.imp.get(0);
				StringResponseRequest stringResponseRequest = new StringResponseRequest(url, null, null);
				HttpClient2.getInstance().addRequest(stringResponseRequest);
			}
		}
	}

	private void loadAdData() {
		List<AdVO> advos = AppPreferences.loadObjectList(SplahAdActivity.this, AdVO.class, "ad_size", "ad");
		// With no stored list, it falls back to one stored ad, registers it with the application,
		// then saves null under that key.
		if(advos==null || advos.size()<=0){
			ad = AppPreferences.loadVo(this, "qidongye_ad_data", AdVO.class);
			if(ad!=null) {
				MyApplication.getInstance().addAd(ad);
				AppPreferences.saveVo(this, "qidongye_ad_data", (BaseVO) null);
			}
		}else{
			loadAd(advos);
		}
		if(ad!=null){
			countdown = ad.countdown;
			// A countdown of zero or less falls back to 2.
			if(countdown<=0)
				countdown = 2;
			// Hidden here, and the tick's condition never shows it again.
			if(!ad.skip)
				skipText.setVisibility(View.GONE);

			adImagePath = ad.img;
			targetUrl = ad.target_url;
		}
	}
	
	/**
	 * An ad with start and end both 0 wins at once. Otherwise, among ads whose window strictly
	 * contains now, the latest start wins. At now=1000, start 900 (diff 100) loses to start 950
	 * (diff 50). On a tie the earlier entry stays, and with no match ad stays null.
	 */
	private void loadAd(List<AdVO> advos){
		if(advos!=null && advos.size()>0){
			int diff_time = Integer.MAX_VALUE;
			for(int i=0;i<advos.size();i++){
				AdVO adVO = advos.get(i);
				// Computed in seconds, so start and end are compared as seconds.
				int now = (int) (System.currentTimeMillis()/1000);
				if(adVO.start== 0 && adVO.end == 0){
					ad = adVO;
					break;
				}
				if(adVO.start< now && adVO.end > now && now - adVO.start < diff_time){
					diff_time = now - adVO.start;
					ad = adVO;
				}
			}
		}
	}
	
}
