/*
 * Logs the user in with a scanned QR code. onCreate shows a capture fragment. A result that
 * reaches onActivityResult with a "qrcode" string extra is sent to the login service under flag 2.
 * onResult2 parses the reply, and for a positive user id it stores the session values, the user id
 * and the raw reply, broadcasts a refresh intent, and finishes with RESULT_OK. Each failure path
 * shows a toast or changes the title and leaves the screen open.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheUtils;
import unnamed.CaptureFragment;
import unnamed.LoginBusiness;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;
import unnamed.UserInfoParser;

public class ActivityCaptureLogin extends BaseUserInfoActivity {

	/**
	 * Request code 1 is used, so the caller receives this screen's RESULT_OK in its own
	 * onActivityResult under that code.
	 */
	public static void start(Activity fromActivity) {
		Intent intent = new Intent(fromActivity, ActivityCaptureLogin.class);
		fromActivity.startActivityForResult(intent, 1);
	}
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void refreshOnResume() {
		
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, CaptureFragment.newInstance()).commit();

        StatisticsUtil.track(this, "TrackingFindPwdPage");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        navViews.rightText.setText("扫一扫登录");
    }

    @Override
    public void onRightNaviBtnClick(View view) {
        super.onRightNaviBtnClick(view);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are three failure cases, each with its own toast: the scan was cancelled or not
        // OK, no data intent came back, or the intent had no "qrcode" string.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("qrcode");
                if(result != null){
                    showLoading();
                    // The flag 2 passed here is the case that onResult2 switches on. Any other
                    // flag is ignored there.
                    LoginBusiness mLoginBusiness = new LoginBusiness(ActivityCaptureLogin.this);
                    // Flag 2 must match the case handled in onResult2.
                    mLoginBusiness.loginByQrCode(this, result, getResponseHandler(), this.getRequestTag(), 2);
                }else{
                    ToastUtil.show(this, "扫描失败");
                }

            } else {
                ToastUtil.show(this, "未扫描到数据");
            }
        } else {
            ToastUtil.show(this, "取消扫描");
        }
    }

    @Override
    protected void onResult2(BaseResult ret, int flag, String params, String responseStr, boolean isCached){
        super.onResult2(ret, flag, params, responseStr, isCached);

        hideLoadingView();
        switch (flag) {
            case 2:
                // A null reply is ignored without a message; the loading view is already hidden
                // above.
                if (responseStr!=null) {
                    try {
                        // This object is used only for the sid and skey. The user info is parsed
                        // separately from the same string. A JSONException is swallowed, which
                        // leaves the screen open and unchanged.
                        JSONObject json = new JSONObject(responseStr);
                        UserInfoVO userInfo = UserInfoParser.parse(responseStr);
                        // A missing parse result or a user id of 0 or less counts as failure. The
                        // title changes, and nothing is stored.
                        if (userInfo == null || userInfo.user_id <= 0) {
                            hideLoadingView();
                            setTitleText("登录失败");
                        } else {
                            // The sid and skey are saved only when sid is positive. The skey goes
                            // through optLong too, so a missing skey is saved as "0". For example,
                            // {"sid":12,"skey":34} saves "12" and "34".
                            if (json.optLong("sid") > 0) {
                                AppPreferences.saveSid((Context) this.getApplication(), String.valueOf(json.optLong("sid")));
                                AppPreferences.saveSkey((Context) this.getApplication(), String.valueOf(json.optLong("skey")));
                            }
                            AppPreferences.saveUserId(this.getApplication(), userInfo.user_id);
                            app.setUserInfo(userInfo);
                            // The full raw reply is cached under "loginJsonInfo", together with
                            // the in-memory user info set just above.
                            CacheUtils.save(this, "loginJsonInfo", responseStr);
                            sendBroadcast(new Intent("REFERSH_RECVER"));
                            // 埋点
                            StatisticsUtil.track(this, "TrackingQRCodeLogin");
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {}
                }
                break;
        }

    }

}
