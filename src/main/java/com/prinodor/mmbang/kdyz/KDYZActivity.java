/*
 * Routes a logged-in user into the Eku SDK. When no openId is stored, it first obtains and saves
 * one through an OAuth 2.0 style exchange of an authorization code for a token. Routing reruns on
 * every onResume, and a successful token exchange calls it again so the saved openId takes effect.
 * An optional message extra decides the path: enter the SDK directly, or sync the message and then
 * either finish when isInEkuSDK is true or offer a dialog for type 6. The SDK is initialized with
 * the openId before its API object is first used.
 */
package com.prinodor.mmbang.kdyz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrevan.sdk.ui.main.EkuSdk;
import com.calrevan.sdk.ui.main.model.listener.LeaveEkuSdkListener;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;

import org.json.JSONObject;

import unnamed.EkuHelper;
import unnamed.JsonRequestCallback;
import unnamed.RequestInfo;
import unnamed.HttpClient2;
import unnamed.ServerConfig;
import unnamed.ToastUtil;
import unnamed.AppPreferences;

public class KDYZActivity extends BaseActivity {
    /**
     * Raw JSON text from the launching intent's "message" extra; null or empty means a first entry
     * rather than a pushed message.
     */
    private String message;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = getIntent().getStringExtra("message");
        
        if(EkuHelper.isUnsupported()){
            ToastUtil.show(this, "不支持Android4.0以下手机");
            // finish() does not halt the lifecycle at once, so onResume may still run; routeUser
            // repeats the version check to return early in that case.
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume rather than only in onCreate, so coming back to this
        // activity re-evaluates the login and openId state.
        checkStatus();
    }
    
    private void checkStatus() {
        routeUser();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 根据登录状态重定向
    private void routeUser() {
        if(EkuHelper.isUnsupported()){
            return;
        }
        
        if (!MyApplication.getInstance().isLoggedIn()) {
            goLogin();
            finish();
        } else {
        
            if (TextUtils.isEmpty(AppPreferences.getOpenId(this))) {
                // 需要获取openId
                authorizeWechat();
            } else {
                // 用户登录状态，默认三种情况 - 首次进入 / 锁屏解锁 / 医生端通话结束
                if(TextUtils.isEmpty(message)){
                    // 首次进入，进入app状态
                    setLeaveListener(AppPreferences.getOpenId(this));
                }else{
                    // 同步消息
                    syncToEku(AppPreferences.getOpenId(this), message);
                    
                    // 检测并进入
                    if(isInEkuSdk(AppPreferences.getOpenId(this))){
                        // Reached after the message was already synced, so the SDK has it even
                        // though this activity closes here.
                        finish();
                    }else{
                        try {
                            // Parsing throws for text that is not valid JSON, and the catch keeps
                            // the activity open without a dialog; any type other than 6 also
                            // leaves it open with no dialog.
                            if(new JSONObject(message).optInt("type") == 6){
                                showNewMessageDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 获取code
     */
    private void authorizeWechat() {
        // The loading indicator stays up across both requests. It is dismissed by whichever step
        // ends the chain: a request error, a parse error here, an empty code or the token
        // response.
        showDefaultLoading();

        HttpClient2 mHttpTools = new HttpClient2(this);
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.addCommonParams = false;
        requestInfo.url = channel + "/authorize?";
        requestInfo.params.put("appid", "YOUR_APP_ID");
        requestInfo.params.put("redirect_uri", ServerConfig.getInstance(this).getRedirectUri());
        requestInfo.params.put("response_type", "code");
        requestInfo.params.put("scope", "snsapi_userinfo");
        requestInfo.params.put("mmb_uid", "" + MyApplication.getInstance().getUserInfo().user_id);

        mHttpTools.request(requestInfo, new JsonRequestCallback(KDYZActivity.this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    String code = response.optString("code");
                    // The code is empty when the key is absent, and it goes straight to the token
                    // step, which checks for emptiness itself.
                    requestAccessToken(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                dismissProgressDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取accessToken
     * 
     * @param code
     */
    private void requestAccessToken(String code) {

        // An empty code ends the chain with no message to the user and no stored openId, so the
        // next resume starts authorization again.
        if (TextUtils.isEmpty(code)) {
            dismissProgressDialog();
            return;
        }

        HttpClient2 mHttpTools = new HttpClient2(this);
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.addCommonParams = false;
        requestInfo.url = channel + "/token?";
        requestInfo.params.put("appid", "YOUR_APP_ID");
        requestInfo.params.put("secret", "YOUR_APP_SECRET");
        requestInfo.params.put("code", code);
        requestInfo.params.put("grant_type", "authorization_code");

        mHttpTools.request(requestInfo, new JsonRequestCallback(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                // Dismissing before parsing closes the indicator on every result, including a body
                // that fails to parse.
                dismissProgressDialog();
                try {
                    JSONObject response = new JSONObject(result);
                    String openId = response.optString("openid");
                    if (!TextUtils.isEmpty(openId)) {
                        // 保存openId
                        AppPreferences.saveOpenId(KDYZActivity.this, openId);
                        // 存好后再次进行分发
                        routeUser();
                    } else {
                        // Nothing is saved on this path, so the next onResume retries the whole
                        // exchange.
                        ToastUtil.show(KDYZActivity.this, "获取openId失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                dismissProgressDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }
    
    private void syncToEku(String openId, String message) {
        // ekuSdkApiUtil is null until init has run, so both helpers initialize the SDK with the
        // openId before calling into it.
        if(EkuSdk.getInstance().ekuSdkApiUtil == null){
            EkuSdk.getInstance().init(this, openId);
        }
        EkuSdk.getInstance().ekuSdkApiUtil.syncMessage(message);
    }
    
    private boolean isInEkuSdk(String openId){
        if(EkuSdk.getInstance().ekuSdkApiUtil == null){
            EkuSdk.getInstance().init(this, openId);
        }
        return EkuSdk.getInstance().ekuSdkApiUtil.isInEkuSDK(this);
    }
    
    private void setLeaveListener(String openId){
        EkuHelper.startEku(this, openId);
        // The listener fires when the user leaves the SDK: onLeaveEku gets a null first argument
        // and the application context, and then this activity finishes.
        EkuSdk.getInstance().ekuSdkApiUtil
        .setLeaveEkuSdkListener(new LeaveEkuSdkListener() {
            
            @Override
            public void onLeave() {
                // 自己的操作
                EkuHelper.onLeaveEku(null, getApplicationContext());
                KDYZActivity.this.finish();
            }
        });
    }
    
    /**
     * Shown only for type 6 messages when isInEkuSDK returned false. 查看 enters the SDK through
     * setLeaveListener, while 忽略 only dismisses the dialog and leaves this activity open.
     */
    private void showNewMessageDialog(){
        new AlertDialog.Builder(KDYZActivity.this)
        .setMessage("收到新的消息")
        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLeaveListener(AppPreferences.getOpenId(KDYZActivity.this));
            }
        })
        .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
