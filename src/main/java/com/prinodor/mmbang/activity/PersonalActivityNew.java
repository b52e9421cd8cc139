/*
 * Shows a user's profile page by placing one fragment in a content container, choosing it from
 * intent extras. The start helpers pack the user id, name and avatar URL. onCreate reads them,
 * falling back from "userid" to "uid", and then picks the fragment. onResult2 handles replies with
 * flag 2, which updates activity counts and broadcasts them, and flag 4, which parses full user
 * details and swaps in PersonalInfoFragment.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OrderCallback;
import unnamed.OtherPeopleFragment;
import unnamed.PersonalInfoFragment;
import unnamed.UserInfoParser;

public class PersonalActivityNew extends BaseActivity implements OrderCallback {

	private long userId;// 主页主人ID
	private String username;// 用户呢称
	private String avatarUrl;// 头像

	private UserInfoVO userInfo;
	private int type;// 进入模式

	private boolean fromHome; //是否从首页跳过来的
	public static boolean sFlag = false;

	/**
	 * Name and avatar default to empty strings.
	 */
	public static void start(Activity activity, long mUserId) {
		start(activity, mUserId, "", "");
	}

	public static void start(Activity activity, long mUserId,
							 String mUsername, String mAvatarUrl) {
		start(activity, mUserId, mUsername, mAvatarUrl, false);
	}


	public static void start(Activity activity, long mUserId,
			String mUsername, String mAvatarUrl, boolean clearTop) {
		Intent intent = new Intent(activity, PersonalActivityNew.class);
		// With CLEAR_TOP, an existing instance already in the task is brought forward and the
		// activities above it are closed.
		if (clearTop)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("userid", mUserId);
		intent.putExtra("username", mUsername);
		intent.putExtra("avatar_url", mAvatarUrl);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional_new);
		Intent intent = getIntent();
		// -1 means the caller gave no mode, and showUserFragment decides it.
		type = intent.getIntExtra("com.prinodor.mmbang.activity.type", -1);
		userId = intent.getLongExtra("userid", -1);
		// Some callers pass the id under "uid" instead.
		if(userId == -1)
			userId = intent.getLongExtra("uid", -1);

		username = intent.getStringExtra("username");
		avatarUrl = intent.getStringExtra("avatar_url");
		fromHome = intent.getBooleanExtra("isFromHome",false);
		
		initTitleBar();

		initViews();
		initData();
	}


	private void initTitleBar() {
		showTitle(getResources().getString(R.string.per_title_personal));
		setLeftButtonResource(R.drawable.ic_cost_back);
	}

	private void initViews() {
	}


	private void initData() {
		showUserFragment();
	}

	private void showUserFragment() {
		// 0: own page, 1: another user's page
		if (type == -1) {
			type = 1;
			if (isLogin() && userId == getApp().getUserInfo().user_id)
				type = 0;
		}

		// Both modes open OtherPeopleFragment for userId; any other passed value shows no
		// fragment.
		switch (type) {
			case 0:
				replaceFragment(OtherPeopleFragment.newInstance(userId));
				break;

			case 1:
				replaceFragment(OtherPeopleFragment.newInstance(userId));
				break;
		}
	}




	// 显示用户信息
	private void showUserInfo(UserInfoVO userInfoVO) {
		// Uses the userInfo field, which case 4 of onResult2 sets just before calling this.
		replaceFragment(PersonalInfoFragment.newInstance(userInfo));
	}



	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);

		dismissProgressDialog();
		try {
			JSONObject json = null;
			switch (flag) {
				case 2:
					json = new JSONObject(jsonResult);
					if (json.getBoolean("success")) {
						JSONObject jsonData = json.getJSONObject("data");
						// With no earlier details, a base record is built from the intent extras
						// so the counts have an owner.
						if (userInfo == null) {
							userInfo = new UserInfoVO();
							userInfo.user_id = userId;
							userInfo.user_name = username;
							userInfo.avatar100 = avatarUrl;
						}
						// optInt yields 0 for a missing key, so absent counts read as zero.
						userInfo.topics = jsonData.optInt("topics");
						userInfo.reply_count = jsonData.optInt("replies");
						userInfo.favs = jsonData.optInt("favs");
						userInfo.badgets = jsonData.optInt("badgets");
						userInfo.buildings = jsonData.optInt("buildings");
						userInfo.flowers = jsonData.optInt("flowers");
						userInfo.message = jsonData.optInt("messages");
						userInfo.mobile = jsonData.optString("mobile");


						// 发送通知
						sendBroadcast((new Intent("NOTIFY_RECVER")).putExtra(
								"type", 1).putExtra("count",
								userInfo.reply_count));
						// Together with the broadcast above, three NOTIFY_RECVER broadcasts go
						// out: type 1 carries replies, type 2 flowers and type 3 messages, each in
						// "count".
						sendBroadcast((new Intent("NOTIFY_RECVER")).putExtra(
								"type", 2).putExtra("count",userInfo.flowers));
						sendBroadcast((new Intent("NOTIFY_RECVER")).putExtra(
								"type", 3).putExtra("count",userInfo.message));

					} else {
						String msg = json.getString("message");
						showToast(msg);
					}
					break;
			// 获取用户明细信息
				case 4:
					// This inner catch swallows every exception, parse errors included, so case 4
					// failures never reach the outer handler or the log.
					try {
						if (jsonResult != null) {
							json = new JSONObject(jsonResult);
							boolean success = json.getBoolean("success");
							if (success) {
								userInfo = UserInfoParser.parseUserInfo(jsonResult);

								showUserInfo(userInfo);
							} else {
								String msg = json.getString("message");
								showToast(msg);
							}
						} else {
							// A null reply shows a generic failure toast.
							showToast("唉！失败喽！");
						}

					} catch (Exception e) {
					}
					break;


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void replaceFragment(Fragment fragment) {
		// Each call replaces whatever fragment the container holds, so only the latest one is
		// shown.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_persional_new_fl_content, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
}
