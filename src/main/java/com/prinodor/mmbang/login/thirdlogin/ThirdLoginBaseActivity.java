/*
 * Runs third-party (SNS) sign-in after the platform's own authorization. authResultHandler
 * receives the authorization code, and fetchSnsInfo exchanges it for account info stored in
 * snsInfo. The flow then either binds that account to the signed-in user or logs in with it. A
 * login answered with code 401 moves to registration through loginWithVerifyCode, which may ask
 * for a captcha via VerifyCodeActivity and resumes in onActivityResult. The requests share one
 * loading dialog guarded by the loading flag, and their results and failures end the flow through
 * exitLoginFlow; subclasses supply getLoginType for the saved login type and for metrics.
 */
package com.prinodor.mmbang.login.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinodor.mmbang.activity.VerifyCodeActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.SNSInfoVO;
import com.prinodor.mmbang.vo.SNSLoginVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONObject;

import unnamed.AccountRequestFactory;
import unnamed.AppPreferences;
import unnamed.HttpClient2;
import unnamed.JsonResultHandler;
import unnamed.JsonUtils;
import unnamed.LogUtil;
import unnamed.LoginMetrics;
import unnamed.PushUtils;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.UserInfoHelper;

/**
 * 第三方登录的基类
 */
public abstract class ThirdLoginBaseActivity extends BaseActivity {
    private HttpClient2 httpClient;
    private AccountRequestFactory snsRequestFactory;
    /**
     * Captured once in onCreate. A user_id above zero selects binding instead of login, and
     * markPlatformBound updates this same object.
     */
    private UserInfoVO currentUser;
    /**
     * Filled by fetchSnsInfo and read by every later request.
     */
    private SNSInfoVO snsInfo;
    /**
     * True while the dialog is up, so startLoading and stopLoading show and dismiss it at most
     * once each across chained requests.
     */
    private boolean loading = false;

    /**
     * 当前的来源
     */
    protected String trackingSource;//数据源，用于统计登录结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new HttpClient2(this);
        snsRequestFactory  = new AccountRequestFactory(this);
        currentUser = getApp().getUserInfo();
        if (savedInstanceState != null) {
            // Restoring snsInfo lets onActivityResult resume registration if the activity was
            // recreated during the captcha step.
            snsInfo = (SNSInfoVO) savedInstanceState.getSerializable("sns_info");
        }
    }

    /**
     * Saved as the last login type after a successful loginWithSnsInfo, and mapped to a platform
     * name in the tracking methods.
     */
    abstract public int getLoginType();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("sns_info", snsInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取第三方登录后的信息 如 nickname avatar
     *
     * @param code     第三方授权码
     * @param platform 平台
     * @param snsUid   用户id
     */
    private void fetchSnsInfo(String code, final String platform, String snsUid) {
        // Sends the authorization code, platform and SNS uid; the server answers with account info
        // such as nickname and avatar.
        RequestUrl info = snsRequestFactory.loginBySnsCode(code, platform,snsUid);

        httpClient.get(info, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                try {
                    JSONObject jsonObj = new JSONObject(string);
                    boolean success = jsonObj.optBoolean("success");
                    if (success) {//请求成功
                        String data = jsonObj.optString("data");//data对应的字符串
                        // snsInfo is replaced even when parsing yields null, and a null result
                        // ends the flow below.
                        snsInfo = JsonUtils.fromJson(data, SNSInfoVO.class);//解析json字符串赋值
                        if (snsInfo != null) {
                            // The platform from the authorization result is stored on snsInfo
                            // because the bind, login and register requests all send it.
                            snsInfo.platform = platform;
                            if (currentUser != null && currentUser.user_id > 0) {
                                // 绑定
                                bindSnsAccount("" + currentUser.user_id);
                            } else {
                                // 登陆
                                loginWithSnsInfo();
                            }
                        } else {
                            // 授权取得的账号信息错误
                            exitLoginFlow();
                        }
                    } else {//请求失败
                        SafeToast.showToast(ThirdLoginBaseActivity.this, jsonObj.optString("message"));
                        exitLoginFlow();
                    }
                } catch (Exception e) {
                    LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + e.toString());
                    // Malformed JSON ends the flow the same way a server failure does.
                    exitLoginFlow();
                }
            }

            // The dialog stays up here: the bind or login request started from onResult reuses it,
            // and its own completion dismisses it.
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception exception) {
                LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + exception.toString());
                exitLoginFlow();
            }
        });
    }

    /**
     * 第三方登录
     */
    private void loginWithSnsInfo() {
        RequestUrl loginUrl = snsRequestFactory.loginBySns(snsInfo.sns_uid, snsInfo.sns_secret, snsInfo.platform);

        httpClient.post(loginUrl, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                // The body is parsed twice: into SNSLoginVO for the success flag, code and
                // message, and below as raw JSON for handleLoginResponse.
                SNSLoginVO snsLoginVO = JsonUtils.fromJson(string, SNSLoginVO.class);
                if (snsLoginVO != null) {
                    if (snsLoginVO.success) {//请求成功
                        // 登录成功
                        try {
                            AppPreferences.saveLastLoginType(ThirdLoginBaseActivity.this,getLoginType());
                            JSONObject json = new JSONObject(string);
                            // A failure here is only logged, and the flow still reports success.
                            UserInfoHelper.handleLoginResponse(ThirdLoginBaseActivity.this, json);
                        } catch (Exception e) {
                            LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + e.toString());
                        }
                        PushUtils.refreshPush(ThirdLoginBaseActivity.this);
                        Intent data = new Intent();
                        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
                        // to_bind tells the caller that the signed-in user has no mobile number
                        // yet.
                        if (userInfoVO != null && TextUtils.isEmpty(userInfoVO.mobile)) {
                            data.putExtra("to_bind", true);
                        }
                        trackLoginSuccess();
                        setResult(RESULT_OK, data);
                        // setResult comes before exitLoginFlow because finish delivers whatever
                        // result is set at that moment.
                        exitLoginFlow();
                    } else if (snsLoginVO.code == 401) {
                        // Code 401 moves to registration with an empty captcha id and code; if the
                        // server then asks for a captcha, the 501 branch there shows one.
                        loginWithVerifyCode("", "");
                    } else {//请求失败
                        trackLoginFailure();
                        SafeToast.showToast(ThirdLoginBaseActivity.this, snsLoginVO.message);
                        exitLoginFlow();
                    }
                } else {
                    trackLoginFailure();
                    exitLoginFlow();
                }
            }

            @Override
            public void onError(Exception exception) {
                LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + exception.toString());
                trackLoginFailure();
                exitLoginFlow();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        });
    }

    private void trackLoginSuccess() {
        // Only QQ and WeChat are recorded; any other login type records nothing.
        if (getLoginType() == LoginType.QQ.getValue()) {
            LoginMetrics.recordLoginSuccess(trackingSource, "qq");
        } else if (getLoginType() == LoginType.WECHAT.getValue()) {
            LoginMetrics.recordLoginSuccess(trackingSource, "wechat");
        }
    }

    /**
     * Failure counterpart to trackLoginSuccess, with the same platform mapping.
     */
    private void trackLoginFailure() {
        if (getLoginType() == LoginType.QQ.getValue()) {
            LoginMetrics.recordLoginFailure(trackingSource, "qq");
        } else if (getLoginType() == LoginType.WECHAT.getValue()) {
            LoginMetrics.recordLoginFailure(trackingSource, "wechat");
        }
    }

    /**
     * 绑定第三方账号
     *
     * @param sns_relatedUid 用户id
     */
    private void bindSnsAccount(String sns_relatedUid) {
        RequestUrl loginUrl = snsRequestFactory.bindSnsAccount(snsInfo.sns_uid, snsInfo.sns_secret, snsInfo.platform, sns_relatedUid);
        httpClient.post(loginUrl, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                try {
                    JSONObject jsonObj = new JSONObject(string);
                    boolean isSuccess = jsonObj.optBoolean("success");
                    if (isSuccess) {//请求成功
                        SafeToast.showToast(ThirdLoginBaseActivity.this, "绑定成功");
                        // platform must be a numeric string; if it isn't, the parse throws into
                        // the catch below, which ends the flow without updating the user.
                        markPlatformBound(Integer.parseInt(snsInfo.platform));
                    } else {//请求失败
                        Toast.makeText(ThirdLoginBaseActivity.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // Binding ends the flow whether it succeeded or not.
                    exitLoginFlow();
                } catch (Exception e) {
                    LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + e.toString());
                    exitLoginFlow();
                }

            }

            @Override
            public void onFinish() {
                stopLoading();
            }

            @Override
            public void onError(Exception exception) {
                LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + exception.toString());
                exitLoginFlow();
            }
        });


    }

    private void markPlatformBound(int platform) {
        if (platform == LoginType.WECHAT.getValue()) {
            // The flag is set on currentUser, and the object is then set back on the application
            // so the app-wide user info matches. Platforms other than WeChat and QQ change nothing
            // but are still written back.
            currentUser.is_bind_wechat = true;
        } else if (platform == LoginType.QQ.getValue()) {
            currentUser.is_bind_qq = true;
        }
        MyApplication.getInstance().setUserInfo(currentUser);
    }

    private void exitLoginFlow() {
        // Each terminal path ends here, so the dialog is dismissed before the activity finishes.
        stopLoading();
        finish();
    }

    private void startLoading() {
        if (!loading) {
            loading = true;
            showCancelableLoading(false);
        }
    }

    private void stopLoading() {
        if (loading) {
            loading = false;
            dismissProgressDialog();
        }
    }
    /************************************start处理验证码****************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 is the captcha screen started from the 501 branch of
        // loginWithVerifyCode.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String verifyCodeId = data.getStringExtra("verify_code_id_key");
                    String verifyCode = data.getStringExtra("verify_code_key");
                    // Retries registration with the captcha id and the code the user entered.
                    loginWithVerifyCode(verifyCodeId, verifyCode);
                } else {
                    // With no data, or after a cancel, the flow ends.
                    exitLoginFlow();
                }
            } else {
                exitLoginFlow();
            }
        }
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    private void loginWithVerifyCode(String id, String code) {
        // Registers a new account from the SNS info; an empty id and code mean no captcha has been
        // entered yet.
        RequestUrl urlInfo = snsRequestFactory.registerBySns(snsInfo.sns_uid, snsInfo.sns_secret,
                snsInfo.nickname, snsInfo.avatar, snsInfo.platform, id, code);

        httpClient.post(urlInfo, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                try {
                    JSONObject jsonObj = new JSONObject(string);
                    boolean isSuccess = jsonObj.optBoolean("success");
                    // code defaults to 0 when it is absent, which leads to the generic failure
                    // branch when success is false.
                    int code = jsonObj.optInt("code", 0);
                    String message = jsonObj.optString("message");
                    JSONObject jsonObjData = jsonObj.optJSONObject("data");
                    if (isSuccess) {//请求成功
                        //int loginError=0,无任何数据返回表示无异常错误
                        int loginError = jsonObjData.optInt("login_error", 0);
                        // login_error must be 0 for success. If the data object is missing, this
                        // lookup throws and the catch counts it as a failure.
                        if (loginError == 0) {
                            // 登陆成功
                            AppPreferences.saveLastLoginType(ThirdLoginBaseActivity.this,Integer.parseInt(snsInfo.platform));
                            UserInfoHelper.handleLoginResponse(ThirdLoginBaseActivity.this, jsonObj);

                            PushUtils.refreshPush(ThirdLoginBaseActivity.this);

                            // Only this registration path sets these two flags; a plain SNS login
                            // does not.
                            AppPreferences.saveNeedShowRecommendBangs(ThirdLoginBaseActivity.this, true);
                            AppPreferences.saveShowHelloBang(ThirdLoginBaseActivity.this, true);

                            UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
                            Intent data = new Intent();
                            if (userInfoVO != null && TextUtils.isEmpty(userInfoVO.mobile)) {
                                data.putExtra("to_bind", true);
                            }
                            trackLoginSuccess();
                            setResult(RESULT_OK, data);
                            exitLoginFlow();
                        } else {
                            // The message is checked only to choose between it and the fallback
                            // text.
                            if (TextUtils.isEmpty(message)) {
                                SafeToast.showToast(ThirdLoginBaseActivity.this, "登录失败~");
                            } else {
                                SafeToast.showToast(ThirdLoginBaseActivity.this, jsonObj.optString("message"));
                            }
                            trackLoginFailure();
                            exitLoginFlow();
                        }
                    } else if (code == 501) {
                        // Code 501 means a captcha is needed: the data object carries its id and a
                        // base64 image for VerifyCodeActivity, and both must be non-empty.
                        String verifyCodeId = jsonObjData.optString("id");
                        String base64ImgStr = jsonObjData.optString("img");
                        if (!TextUtils.isEmpty(verifyCodeId) && !TextUtils.isEmpty(base64ImgStr)) {
                            Intent intent = new Intent(ThirdLoginBaseActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("verify_code_id_key", verifyCodeId);
                            intent.putExtra("base_64_image_key", base64ImgStr);
                            intent.putExtra("from", "register");
                            // The flow stays open here and resumes in onActivityResult under
                            // request code 17, while onFinish dismisses the dialog.
                            startActivityForResult(intent, 17);
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                SafeToast.showToast(ThirdLoginBaseActivity.this, message);
                            } else {
                                SafeToast.showToast(ThirdLoginBaseActivity.this, "登录失败，请重试~");
                            }
                            trackLoginFailure();
                            exitLoginFlow();
                        }
                    } else if (code == 502) {
                        // Code 502 means a wrong captcha; the flow ends instead of asking again.
                        if (!TextUtils.isEmpty(message)) {
                            SafeToast.showToast(ThirdLoginBaseActivity.this, message);
                        } else {
                            showToast("验证码输入错误，请重新输入");
                        }
                        trackLoginFailure();
                        exitLoginFlow();
                    } else {
                        SafeToast.showToast(ThirdLoginBaseActivity.this, jsonObj.optString("message"));
                        trackLoginFailure();
                        exitLoginFlow();
                    }
                } catch (Exception e) {
                    LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + e.toString());
                    trackLoginFailure();
                    exitLoginFlow();
                }
            }

            @Override
            public void onError(Exception exception) {
                LogUtil.logError("ThirdLoginBaseActivity", " Exception->" + exception.toString());
                trackLoginFailure();
                exitLoginFlow();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }

        });
    }

    /************************************end处理验证码****************************************************/
    /***********************************处理第三方登录后的回调************************************************/
    protected Handler authResultHandler = new Handler() {
        // The handler is created along with the activity, so it runs on the main looper. arg1 0
        // carries a bundle with code, sns_uid and platform, arg1 1 is an authorization failure,
        // and other values are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive once the activity is finishing are dropped, so no request
            // starts for a closing screen.
            if (!isFinishing()) {
                switch (msg.arg1) {
                    case 0: {
                        //第三方授权成功回调
                        Bundle _b = msg.getData();//返回的bundle对象
                        if (_b != null) {//bundle对象不为空
                            String code = _b.getString("code");
                            String snsUid = _b.getString("sns_uid");
                            String platform = _b.getString("platform");
                            // An empty code is treated as a failed authorization.
                            if (!TextUtils.isEmpty(code)) {
                                fetchSnsInfo(code, platform, snsUid);
                            } else {
                                SafeToast.showToast(ThirdLoginBaseActivity.this, "授权失败");
                                exitLoginFlow();//code 为空
                            }
                        } else {
                            SafeToast.showToast(ThirdLoginBaseActivity.this, "授权失败");
                            exitLoginFlow();//bundle对象为空
                        }
                        break;
                    }
                    case 1: {
                        SafeToast.showToast(ThirdLoginBaseActivity.this, "授权失败");
                        exitLoginFlow();
                        break;
                    }
                }
            }
        }
    };
}
