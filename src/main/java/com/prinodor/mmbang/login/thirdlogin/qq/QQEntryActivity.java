/*
 * Starts a QQ authorization as soon as the activity is created and turns the SDK's callbacks into
 * messages on authResultHandler, which the base activity supplies. onCreate records the tracking
 * source, creates the Tencent instance and then calls startQQLogin. The SDK's result comes back
 * through onActivityResult, which hands it to the same listener that login was given. Only success
 * and error post a message; a cancel shows a toast and closes the activity instead.
 */
package com.prinodor.mmbang.login.thirdlogin.qq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.tauth.Tencent;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.login.thirdlogin.ThirdLoginBaseActivity;

import unnamed.LoginCallback;
import unnamed.QQAuthListener;
import unnamed.SafeToast;

/**
 * Opens the QQ authorization flow on creation and hands the result to authResultHandler: arg1 0 carries
 * code, sns_uid and platform, arg1 1 signals failure.
 */
public class QQEntryActivity extends ThirdLoginBaseActivity {

    private Tencent tencent;

    /**
     * Built together with the activity, so this one listener is both passed to login and used in
     * onActivityResult to deliver the result.
     */
    private QQAuthListener qqLoginHelper = new QQAuthListener(this, new LoginCallback() {
        @Override
        public void onSuccess(String accessToken, String openId) {
            Message message = authResultHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("code", accessToken);
            bundle.putString("sns_uid", openId);
            // The platform is sent as text: the "" prefix turns the QQ enum value into its decimal
            // string.
            bundle.putString("platform", "" + LoginType.QQ.getValue());
            message.setData(bundle);
            message.arg1 = 0;
            message.sendToTarget();

        }

        @Override
        public void onError(Object error, Exception exception) {
            // 授权失败
            Message message = authResultHandler.obtainMessage();
            message.arg1 = 1;
            message.sendToTarget();
        }

        @Override
        public void onCancel() {
            // 授权取消
            SafeToast.showToast(QQEntryActivity.this, "授权失败");
            // Closes without posting to authResultHandler, so a cancel sends the handler no
            // message at all.
            finish();
        }

    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            trackingSource = getIntent().getStringExtra("source");
        }
        // Must run before startQQLogin, which reads tencent.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        startQQLogin();
    }

    @Override
    public int getLoginType() {
        return LoginType.QQ.getValue();
    }

    private void startQQLogin() {
        if (!tencent.isSessionValid()) {
            tencent.login(this, "get_user_info", qqLoginHelper);
        } else {
            // 退出登录
            tencent.logout(this);
            tencent.login(this, "get_user_info", qqLoginHelper);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ login request code
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginHelper);
        }
    }

}
