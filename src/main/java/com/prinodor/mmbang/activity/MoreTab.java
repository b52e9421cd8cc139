/*
 * Settings screen that keeps five notification switches in sync with the server and two more in
 * local preferences, and also offers version check, feedback, contact, share and app-launch
 * actions. onCreate attaches this activity as listener to every switch and then calls
 * refreshSwitches, so onCheckedChanged also fires for changes made in code; it filters those out
 * by comparing against the cached user notice_setting. A server toggle sends all five current
 * values in one request. onResult2 then either commits the changed value to the cached user info
 * or flips the switch back.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.kyleduo.switchbutton.SwitchButton;

import unnamed.ApiUrls;
import unnamed.AppLauncher;
import unnamed.AppUtil;
import unnamed.HttpRequest;
import unnamed.NetworkUtils;
import unnamed.AppPreferences;
import unnamed.PushSettingUtil;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;
import unnamed.UpdateChecker;

public class MoreTab extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private TextView versionText;
	/**
	 * Seven switches: the first five map to fields of the user's notice_setting and are synced
	 * with the server, while push silence and the non-Wi-Fi big-picture option are kept only in
	 * AppPreferences.
	 */
	SwitchButton newsSwitch,privateMsgSwitch,flowerSwitch,yuerSwitch,rmhtSwitch,pushSilenceSwitch,unwifiBigPicSwitch;
	protected MyApplication app;
	private AsyncImgLoadEngine imgLoadEngine;
	private ShareEngine shareEngine;
	private IWXAPI wxApi;
	private String shareText="分享一个备孕怀孕育儿app#妈妈帮# 不仅有专业悉心的孕育指导，还能跟妈妈们一起交流分享孕育经验，更有实用有趣的小工具和本地生活指南哦！地址为：http://mobile.app.example";
	
	private View versionUpdateView;
	/**
	 * Passed unchanged to UpdateChecker.checkUpdate on every manual check.
	 */
	private boolean updateFlag = true;
	private boolean pendingFlag = true;

	/**
	 * Gate for manual update checks: it is cleared right after a check starts and set again only
	 * by the download start or stop callbacks.
	 */
	private boolean canCheckUpdate = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_tab);
		shareEngine = new ShareEngine(this);
		showTitle("设置");
		setLeftButtonImages(R.drawable.an_back, R.drawable.an_back);
		imgLoadEngine = new AsyncImgLoadEngine(this);
		newsSwitch = (SwitchButton)findViewById(R.id.notice_setting_news_info);
		privateMsgSwitch = (SwitchButton)findViewById(R.id.notice_setting_private_info);
		flowerSwitch = (SwitchButton)findViewById(R.id.notice_setting_flower_info);
		yuerSwitch = (SwitchButton)findViewById(R.id.notice_setting_yuer_info);
		rmhtSwitch = (SwitchButton)findViewById(R.id.notice_setting_rmht_info);
		pushSilenceSwitch = (SwitchButton)findViewById(R.id.notice_setting_push_silence);
		unwifiBigPicSwitch = (SwitchButton)findViewById(R.id.notice_setting_unwifi_show_big_pic);
		versionUpdateView = findViewById(R.id.version_has_update);
		newsSwitch.setOnCheckedChangeListener(this);
		privateMsgSwitch.setOnCheckedChangeListener(this);
		flowerSwitch.setOnCheckedChangeListener(this);
		yuerSwitch.setOnCheckedChangeListener(this);
		rmhtSwitch.setOnCheckedChangeListener(this);
		pushSilenceSwitch.setOnCheckedChangeListener(this);
		unwifiBigPicSwitch.setOnCheckedChangeListener(this);
		versionText = (TextView)findViewById(R.id.versiontxt);
		versionText.setText("当前版本   v"+AppUtil.getVersionName(this));
		
		app = getApp();
		
		// Creates the WeChat API handle with signature checking on, then registers the same app id
		// with it.
		wxApi =  WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// Runs after the listeners are attached, so each setChecked here reaches onCheckedChanged;
		// the stored-value comparison there keeps these calls from sending requests.
		refreshSwitches();
	}
	

	
	@Override
	protected void onResume() {
		// An empty latestVersionName means no newer version is known, so the update marker is
		// hidden and the label says the current version is latest. Otherwise the marker shows only
		// when the names differ, e.g. latest 3.1 against installed 3.0.
		if(TextUtils.isEmpty(getApp().latestVersionName)){
			if(versionUpdateView!=null){
				versionUpdateView.setVisibility(View.GONE);
				versionText.setText("已经是最新版本   v"+AppUtil.getVersionName(this));
			}
		}else{
			if(!getApp().latestVersionName.equals(AppUtil.getVersionName(this))){
				versionUpdateView.setVisibility(View.VISIBLE);
			}else{
				versionUpdateView.setVisibility(View.GONE);
				versionText.setText("已经是最新版本   v"+AppUtil.getVersionName(this));
			}
		}
		
		
		
		super.onResume();
		
	}

	public void refreshSwitches(){
		// Push silence defaults to on ("1") when never saved, while the big-picture option
		// defaults to off because its default is empty and only "1" counts as checked.
		pushSilenceSwitch.setChecked("1".equals(AppPreferences.getString(this, "is_notice_setting_push_silence","1")));//屏蔽夜间消息推送开关
		// A server-backed switch is on only when its cached flag is exactly 1; any other value
		// shows as off.
		newsSwitch.setChecked(getApp().getUserInfo().notice_setting.news==1);
		privateMsgSwitch.setChecked(getApp().getUserInfo().notice_setting.message==1);
		flowerSwitch.setChecked(getApp().getUserInfo().notice_setting.flower==1);
		yuerSwitch.setChecked(getApp().getUserInfo().notice_setting.yuer==1);
		rmhtSwitch.setChecked(getApp().getUserInfo().notice_setting.rmht==1);
		unwifiBigPicSwitch.setChecked("1".equals(AppPreferences.getString(this, "is_notice_setting_unwifi_show_big_pic","")));//非wifi下是否显示大图
	}

	/**
	 * Posts the full set of five notice flags, not just the changed one. changeItem (1 to 5) names
	 * the switch that changed, and onResult2 switches on the same codes. user_id is added only
	 * when cached user info exists.
	 */
	public void updateNoticeSettings(int changeItem,int news,int message,int flower,int yuer,int rmht){
		showDefaultLoading();
		HttpRequest httpRequest = new HttpRequest(this);   
		BaseResult returnObj = new BaseResult();
		Bundle params = getBaseParams();
		UserInfoVO userVo = getApp().getUserInfo();
		if(userVo!=null){
			params.putString("user_id", ""+ userVo.user_id);
		}
		params.putString("news", ""+ news);
		params.putString("message", ""+ message);
		params.putString("flower", ""+ flower);
		params.putString("yuer", ""+ yuer);
		params.putString("rmht", ""+ rmht);
		String url = channel + ApiUrls.NOTICE_SETTING_URL;
		Handler handler = getDefaultHandler();
		// Caching is off so each toggle actually reaches the server.
		httpRequest.setUseCache(false);
		httpRequest.sendRequest(url, changeItem, params, returnObj, handler);
	}

	@Override
	public void onLeftNaviBtnClick(View v) {
		onBackPressed();
	}

	public void moreTabHelpClicked(View v){
		showTip("待完成...");
	}
	
	
	public void moreTabFeedBackClicked(View v){
		StatisticsUtil.onEvent(this, "TrackingPersonalOpinion");
		startActivity(new Intent(this,CreateTopicInputActivity.class).putExtra("fromType", 3));
	}


	/**
	 * 跳转到与管理员的私信界面
	 */
	public void moreTabMailFeedBackClicked(View v){
		if(isLogin()){
			// Logged-in users get a private message thread with a fixed user id and display name;
			// guests are sent to login instead.
			startActivity(new Intent(this,MyMsgRecordListActivity.class)
				.putExtra("msg_user_id", 9836427L).putExtra("msg_user_name", "客服助手"));
		}else{
			goLogin();
		}
	}

	public void moreTabContactQQClicked(View v){
		// Any exception, such as no app handling the mqqwpa scheme, is swallowed, so the tap then
		// does nothing.
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin="+getString(R.string.mmbang_qq_num)+"&version=1";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			
		}
	}
	
	public void moreTabContactTelClicked(View v){
		try {
			// DIAL only fills the number into the dialer; the user still places the call.
			Intent phoneIntent =   new Intent("android.intent.action.DIAL",Uri.parse("tel:"+getString(R.string.mmbang_tel_num)));   
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent); 
		} catch (Exception e) {
			
		}
	}
	
	public void moreTabCheckVersionClicked(View v){
		// Checks run in order: network, then a download already running (flag shared through
		// MyApplication), then canCheckUpdate.
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtil.showText(getApplicationContext(), "您的网络出问题啦~");
			return;
		}
		if(MyApplication.getInstance().isVersionDownloading){
			ToastUtil.showTextRes(getApplicationContext(), R.string.version_downloading_text);
			return;
		}
		
		// Created on first use and reused across taps.
		if(updateChecker == null){
			updateChecker = new UpdateChecker(this);
		}
		// While canCheckUpdate is false the tap is silently ignored, until onDownloadStart or
		// onDownloadStop sets it back to true.
		if(canCheckUpdate){
			updateChecker.setCallback(new UpdateChecker.Callback(){
				
				@Override
				public void onDownloadStart() {
					MyApplication.getInstance().isVersionDownloading = true;
					canCheckUpdate = true;
				}
				
				@Override
				public void onDownloadStop() {
					MyApplication.getInstance().isVersionDownloading = false;
					canCheckUpdate = true;
				}
				
			});
			
			updateChecker.checkUpdate(updateFlag);
			canCheckUpdate = false;
		}
	}

	UpdateChecker updateChecker = null;
	
	public void shareClicked(View v){
        StatisticsUtil.onEvent(this, "TrackingPersonalShare");
		new ShareSDKParam().startShareCustomContent(shareText, shareText,shareText, "http://mobile.app.example", null,shareEngine);
	}

	public void onAppItemClick(View v){
		// Each app item's view tag holds the URL handed to AppLauncher; a tag that is not a String
		// fails the cast.
		String url = (String)v.getTag();
		new AppLauncher(this,url).launch();
	}
	
	@Override
	protected void onResult2(BaseResult result, int changeType, String url,String  data, boolean isFromCache) {
		super.onResult2(result, changeType, url, data, isFromCache);
		dismissProgressDialog();
		switch(changeType){
		case 1:
			// A reply whose body contains "success" commits the switch's new state to the cached
			// user info. Otherwise the switch is flipped back, which re-enters onCheckedChanged,
			// where the unchanged cached value now equals the restored state, so no second request
			// goes out. Cases 2 to 5 follow the same pattern.
			if(data!=null && data.contains("success")){
				getApp().getUserInfo().notice_setting.news = newsSwitch.isChecked()?1:0;
			}else{
				newsSwitch.setChecked(newsSwitch.isChecked()?false:true);
			}
			break;
		case 2:
			if(data!=null && data.contains("success")){
				getApp().getUserInfo().notice_setting.message = privateMsgSwitch.isChecked()?1:0;
			}else{
				privateMsgSwitch.setChecked(privateMsgSwitch.isChecked()?false:true);
			}
			break;
		case 3:
			if(data!=null && data.contains("success")){
				getApp().getUserInfo().notice_setting.flower = flowerSwitch.isChecked()?1:0;
			}else{
				flowerSwitch.setChecked(flowerSwitch.isChecked()?false:true);
			}
			break;
		case 4:
			if(data!=null && data.contains("success")){
				getApp().getUserInfo().notice_setting.yuer = yuerSwitch.isChecked()?1:0;
			}else{
				yuerSwitch.setChecked(yuerSwitch.isChecked()?false:true);
			}
			break;
		case 5:
			if(data!=null && data.contains("success")){
				getApp().getUserInfo().notice_setting.rmht = rmhtSwitch.isChecked()?1:0;
			}else{
				rmhtSwitch.setChecked(rmhtSwitch.isChecked()?false:true);
			}
			break;
		}
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without network, or when checkLogin fails, the handler returns early and leaves the
		// switch in its new position without sending anything.
		if(!NetworkUtils.isNetworkAvailable(getBaseContext())){
			ToastUtil.showText(getBaseContext(), "无网络连接");
			return;
		}
		if(!checkLogin()){
			return;
		}
		int changeItem = 0;
		// All five server switch states are captured before the id switch, so the request always
		// carries the whole set.
		int news = newsSwitch.isChecked()?1:0;
		int message = privateMsgSwitch.isChecked()?1:0;
		int flower = flowerSwitch.isChecked()?1:0;
		int yuer = yuerSwitch.isChecked()?1:0;
		int rmht = rmhtSwitch.isChecked()?1:0;
		switch (buttonView.getId()) {
		// Both local-only switches save "1" or "0" and return before any server request; push
		// silence is also applied through PushSettingUtil.
		case R.id.notice_setting_push_silence:
			PushSettingUtil.setPushSilence(this,pushSilenceSwitch.isChecked());
			AppPreferences.putString(getApp(), "is_notice_setting_push_silence", pushSilenceSwitch.isChecked()?"1":"0");
			return;
		case R.id.notice_setting_news_info:
			// a == 1 == isChecked parses as (a == 1) == isChecked, so the request is skipped when
			// the cached flag already matches, as it does after refreshSwitches or a rollback in
			// onResult2.
			if(getApp().getUserInfo().notice_setting.news ==1 == isChecked){//状态没有变化
				return;
			}
			changeItem = 1;
			break;
		case R.id.notice_setting_private_info:
			if(getApp().getUserInfo().notice_setting.message ==1 == isChecked){//状态没有变化
				return;
			}
			changeItem = 2;
			break;
		case R.id.notice_setting_flower_info:
			if(getApp().getUserInfo().notice_setting.flower ==1 == isChecked){//状态没有变化
				return;
			}
			changeItem = 3;
			break;
		case R.id.notice_setting_yuer_info:
			if(getApp().getUserInfo().notice_setting.yuer ==1 == isChecked){//状态没有变化
				return;
			}
			changeItem = 4;
			break;
		case R.id.notice_setting_rmht_info:
			if(getApp().getUserInfo().notice_setting.rmht ==1 == isChecked){//状态没有变化
				return;
			}
			changeItem = 5;
			break;
		case R.id.notice_setting_unwifi_show_big_pic:
			AppPreferences.putString(getApp(), "is_notice_setting_unwifi_show_big_pic", unwifiBigPicSwitch.isChecked()?"1":"0");
			return;
		// An unlisted id leaves changeItem at 0 and still sends the request; onResult2 has no case
		// for 0.
		default:
			break;
		}
		updateNoticeSettings(changeItem,news,message,flower,yuer,rmht);
	}
}
