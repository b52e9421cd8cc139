/*
 * Hosts a WebViewFragment for a URL from the intent, under a native title bar that intent flags
 * and page callbacks can show or hide. Intent extras set the title bar, the right button,
 * full-screen mode and a push-origin query parameter; the fragment is made once in initViews. It
 * then receives activity results, back presses, share requests, located addresses and JS
 * callbacks. Through the WebViewCallback methods the page hides or shows the navigation bar, the
 * content margin follows it, and a close button appears once the history is deep enough.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.vo.ShareParam;
import com.prinodor.mmbang.widget.AndroidBug5497Workaround;

import unnamed.AddressLocation;
import unnamed.H5UrlUtils;
import unnamed.LogUtil;
import unnamed.WebViewCallback;
import unnamed.WebViewFragment;

/**
 * 网络链接页面
 */
public class WebViewLinkActivity extends BaseBDLocationActivity implements WebViewCallback{

	private WebViewFragment webFragment;
	private String url;
	private String jsUrl;
	private ShareParam shareParam;
	private boolean useIntentShareTitle;
	private boolean hasTitleBar;
	private boolean hideNativeHeader;
	private boolean showFunctionButton;
	private boolean fromPush = false;
	private boolean showStatusBar = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Extras are read before setContentView because requestWindowFeature, used for full-screen
		// mode, must be called before content is set.
		Intent intent = getIntent();

		if (intent != null) {
			this.jsUrl = intent.getStringExtra("js_url");
			hasTitleBar = intent.getBooleanExtra("has_titlebar", true);
			hideNativeHeader = intent.getBooleanExtra("hide_nativeheader", false);//h5是否自定义导航栏
			showFunctionButton = intent.getBooleanExtra("showFunctionButton", true);//是否显示右侧按钮
			fromPush = intent.getBooleanExtra("from_push", false);
			showStatusBar = intent.getBooleanExtra("show_statusbar", true);
			if(!showStatusBar){//全屏显示
				try{
					requestWindowFeature(Window.FEATURE_NO_TITLE); 
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}catch(Exception e){
					
				}
			}
		}
		setContentView(R.layout.activity_webview_link);
		super.onCreate(savedInstanceState);
		if(!showStatusBar){
			// Applied only in full-screen mode, when the status bar is hidden.
			AndroidBug5497Workaround.assistActivity(this);
		}
		initViews();
	}

	@Override
	public void onLeftNaviBtnClick(View v) {
		super.onLeftNaviBtnClick(v);
	}

	private void initViews() {
		if (hasTitleBar) {
			if (showFunctionButton) {
				showRightButton();
			}
			showTitle(getIntent().getStringExtra("bangTitle"));
		}
		// The content's top margin is set to tab_head_height when a title bar is shown, else 0.
		setTitleBarMargin(hasTitleBar);
		if(hideNativeHeader){//h5自定义导航栏,所以需要隐藏现有的导航栏
			// An H5-drawn header hides naviBar and zeroes the margin, overriding the title bar
			// even when has_titlebar is true.
			onLoadingState(false);
		}
		url = getIntent().getStringExtra("url");
		if (fromPush) {
			// Pages opened from a push get _from_=notice_bar added to their URL.
			url = H5UrlUtils.appendQueryParam(url, "_from_", "notice_bar");
		}
		shareParam = (ShareParam) getIntent().getSerializableExtra("share_param");
		
		// Without a share_param, sharing uses the final URL, including any push parameter, and the
		// bangTitle; useIntentShareTitle lets the share title be chosen again at click time.
		if(shareParam == null){
			shareParam = new ShareParam();
			shareParam.share_url = url;
			shareParam.share_title = getIntent().getStringExtra("bangTitle");
			useIntentShareTitle = true;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		webFragment = WebViewFragment.newInstance(url,
				getIntent().getStringExtra("bangTitle"), jsUrl, hasTitleBar);
		ft.replace(R.id.main_content, webFragment);
		ft.commitAllowingStateLoss();
	}

	private void setTitleBarMargin(boolean hasTitle) {
		View mainContent = findViewById(R.id.main_content);
		ViewGroup.LayoutParams lp = mainContent.getLayoutParams();
		if(lp instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			// Example: hasTitle true gives a top margin of tab_head_height pixels, false gives 0;
			// layout params without margins are left alone.
			int topMargin = 0;
			if(hasTitle){
				 topMargin = getResources().getDimensionPixelSize(R.dimen.tab_head_height);
			}
			mlp.topMargin = topMargin;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, for any request code, is passed to the fragment.
		webFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		try {
			// The activity closes only when canGoBack returns false; an exception is logged and
			// that back press is dropped.
			if (!webFragment.canGoBack()) {
				super.onBackPressed();
			}
		} catch (Exception e) {
			LogUtil.logException("WebViewLinkActivity", e);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	@Override
	protected void refreshByManualLogin() {
		// After a manual login the fragment's handleBack is called.
		webFragment.handleBack();
	}
	
	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		// With an intent-built share param the title is taken on each click: bangTitle when not
		// empty, otherwise the fragment's current title; a share_param from the intent keeps its
		// own title.
		if(useIntentShareTitle){
			if(!TextUtils.isEmpty(getIntent().getStringExtra("bangTitle"))){
				shareParam.share_title = getIntent().getStringExtra("bangTitle");
			}else{
				shareParam.share_title = webFragment.getTitle();
			}
		}
		webFragment.share(shareParam);
	}
	
	@Override
	public void onAddressLocated(AddressLocation addressLocation) {
		super.onAddressLocated(addressLocation);
		if(webFragment != null){
			webFragment.setAddress(addressLocation);
		}
	}
	
	@Override
	public void onLoadingState(boolean isLoad){
		//显示或隐藏导航栏
		findViewById(R.id.naviBar).setVisibility(isLoad?View.VISIBLE:View.GONE);
		// The margin follows the bar: tab_head_height when shown, 0 when hidden.
		setTitleBarMargin(isLoad);
	}
	
	@Override
	public void onTitle(String callbackFunctionName) {
		if(webFragment != null){//h5客户端交互回调
			webFragment.callJsFunction(callbackFunctionName);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			WebBackForwardList mWebBackForwardList = view.copyBackForwardList();
			// The index is zero-based: the first page is 0, so the close button shows from the
			// third entry, index 2, onward.
			if (mWebBackForwardList.getCurrentIndex() >= 2) {//在H5两个页面以上，才显示关闭按钮
				setCloseButtonVisibility(View.VISIBLE);
			} else {
				setCloseButtonVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isNaviBarVisible() {
		// Reports the bar's current state, including any change made through onLoadingState.
		return findViewById(R.id.naviBar).getVisibility() == View.VISIBLE;
	}
}
