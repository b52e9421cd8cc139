/*
 * A JavaScript bridge exposed to the article page as "toolbox": when the page reports that it has
 * loaded, the hosting BaseActivity hides its loading view after a 50 ms delay; any other kind of
 * context is ignored.
 */
package com.prinodor.mmbang.articledetail;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.prinodor.mmbang.base.BaseActivity;

public class ArticleDetailPlugin {

	private Context context;
	/**
	 * The Handler is bound to the thread that creates the plugin, so UI work posted here leaves
	 * the WebView's bridge thread.
	 */
	private Handler handler = new Handler();

	public ArticleDetailPlugin(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void notifyAndroid_articlePageLoaded() {
		if (!(context instanceof BaseActivity)) {
			return;
		}

		final BaseActivity activity = (BaseActivity) context;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.hideLoadingView();
			}
		}, 50);

	}
}
