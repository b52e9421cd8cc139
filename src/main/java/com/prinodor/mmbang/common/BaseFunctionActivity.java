/*
 * Activity base that gives each instance its own HttpClient2: onCreate creates it, get and post
 * pass calls straight to it, and onDestroy cancels its requests so they are tied to the activity's
 * lifetime.
 */
package com.prinodor.mmbang.common;

import android.os.Bundle;

import com.prinodor.mmbang.base.BaseActivity;

import java.util.Map;

import unnamed.HttpClient2;
import unnamed.JsonResultHandler2;

/**
 * 方法类Activity的基类
 * 
 */
public class BaseFunctionActivity extends BaseActivity {
	public HttpClient2 httpHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		httpHelper = new HttpClient2(this);

	}

	/**
	 * Usable only after onCreate, since httpHelper is null until then.
	 */
	protected void get(String url, Map<String, String> paramsMap,
			JsonResultHandler2 httpResult) {
		httpHelper.get(url, paramsMap, httpResult);
	}

	protected void post(String url, Map<String, String> paramsMap, JsonResultHandler2 httpResult) {
		httpHelper.post(url, paramsMap, httpResult);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpHelper.cancelAll();
	}

}
