/*
 * Sends a WeChat authorization request when the activity is created and reports the outcome to
 * authResultHandler from the base activity. The response arrives as a BaseResp event on the
 * default EventBus, so the activity registers in onCreate and unregisters in onDestroy.
 * firstResume and responded let onResume tell the first resume after creation apart from a later
 * return with no response, and that later return closes the activity.
 */
package com.prinodor.mmbang.login.thirdlogin.wechat;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.UUID;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.login.thirdlogin.ThirdLoginBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeChatEntryActivity extends ThirdLoginBaseActivity {
    private IWXAPI wxApi;
    /**
     * Kept as a field so onEvent can compare the response's state with the one that was sent.
     */
    private SendAuth.Req authRequest;
    /**
     * The resume right after onCreate is skipped; only later resumes can finish the activity.
     */
    private boolean firstResume = true;
    private boolean responded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            trackingSource=getIntent().getStringExtra("source");
        }
        authRequest = new SendAuth.Req();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        EventBus.getDefault().register(this);
        sendAuthRequest();
    }

    @Override
    public int getLoginType() {
        return LoginType.WECHAT.getValue();
    }

    private void sendAuthRequest() {
        // When WeChat doesn't support the API, the activity finishes without posting any message
        // to authResultHandler.
        if (wxApi.isWXAppSupportAPI() == false) {

            Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();

            finish();
        } else {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            authRequest.scope = "snsapi_userinfo";
            // A fresh random state for each request; a response carrying a different state is
            // treated as a failure in onEvent.
            authRequest.state = UUID.randomUUID().toString();
            wxApi.sendReq(authRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else if (!responded) {
            // 取消授权反回到界面, 直接结束
            finish();
        }
    }

    /**
     * Delivered on the main thread, the same thread onResume runs on, so responded is written and
     * read on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseResp baseResp) {
        // Set before any check, so even a failed or mismatched response stops a later onResume
        // from finishing the activity.
        responded = true;
        // Only a successful SendAuth.Resp carrying this request's state and a non-empty code
        // counts as a login; every other case falls through to the failure message with arg1 1.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp && authRequest.state != null
                    && authRequest.state.equals(((SendAuth.Resp) baseResp).state)) {
                String code = ((SendAuth.Resp) baseResp).code;
                if (!TextUtils.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    Message message = authResultHandler.obtainMessage();
                    bundle.putString("code", code);
                    bundle.putString("platform", "" + LoginType.WECHAT.getValue());
                    bundle.putString("sns_uid", "sns_uid");
                    message.setData(bundle);
                    message.arg1 = 0;
                    message.sendToTarget();
                    return;
                }
            }
        }

        Message message = authResultHandler.obtainMessage();
        message.arg1 = 1;
        message.sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

}
