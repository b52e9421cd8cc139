/*
 * Phone-binding screen built on SmsCodeBaseFragment. newInstance stores type and source in the
 * arguments, and this class adapts the button label, tip text and click metrics to the inherited
 * typeArg and sourceArg. On submit, a passing checkInput leads to bindPhone, which posts the
 * verification request built by phoneRequester. On success it stores the number on the global user
 * info, broadcasts refresh_userinfo, reports the result to ActivityBindPhone when that is the
 * host, and finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import org.json.JSONObject;

public class BindPhoneFragment extends SmsCodeBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Defaults the type to "bind".
     */
    public static BindPhoneFragment newInstance(String source) {
        return newInstance("bind", source);
    }

    public static BindPhoneFragment newInstance(String type, String source) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // typeArg is dereferenced directly, so it must be non-null when this fragment is created.
        // "personal_bind" gets the same label as "bind" but no tip text from getTipText.
        if (typeArg.equals("bind") || typeArg.equals("personal_bind")) {
            confirmButton.setText("绑定");
            tipsView.setVisibility(View.GONE);
        } else if (typeArg.equals("activate_account")) {
            // Only activate_account reports an exposure metric and shows the tip. A type matching
            // no branch leaves the button text and tip visibility unchanged.
            LogMetricsUtils.reportExposureMetric(getString(R.string.mt_activeaccount_page));
            tipsView.setVisibility(View.VISIBLE);
            confirmButton.setText("确定");
        }
    }

    @Override
    protected String getTipText() {

        // Because the constant is on the left, a null typeArg returns the empty string here
        // instead of throwing.
        if ("activate_account".equals(typeArg)) {
            return "应国家相关法律要求，使用信息发布、即时通讯等互联网服务需要进行身份信息验证。请尽快完成手机号验证，感谢你的支持和理解。";

        } else if ("bind".equals(typeArg)) {
            return "为了账号安全，请绑定手机号码";

        }

        return "";
    }

    @Override
    protected void submitCode(String countryCode, String phoneNumber, String smsCode) {
        // The click is logged before validation, so rejected input still counts. countryCode is
        // not sent with the request.
        LoginMetrics.recordEvent("bind_phone_bind_click", sourceArg);

        if (checkInput()) {
            bindPhone(phoneNumber, smsCode);
        }
    }

    @Override
    protected void onCountryCodeTapped() {
        LoginMetrics.recordEvent("bind_phone_country_click", sourceArg);
    }

    @Override
    protected void onSendCodeTapped() {
        LoginMetrics.recordEvent("bind_phone_send_sms_click", sourceArg);
    }

    @Override
    protected void onVoiceCodeTapped() {
        LoginMetrics.recordEvent("bind_phone_send_voice_click", sourceArg);
    }

    private void bindPhone(final String phone, String verify) {

        // The request's url and params go through sendRequestAlt. The loading dialog shown in
        // onStart is dismissed in onFinish for every outcome.
        RequestUrl requestParams = phoneRequester.verifyMobileCode(phone, verify);
        sendRequestAlt(requestParams.url, requestParams.params, new JsonCallback(activity) {

            @Override
            public void onStart() {
                showLoading(false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onJsonResult(JSONObject jsonObj) {
                final boolean success = jsonObj.optBoolean("success");
                if (success) {
                    // 绑定成功。刷新用户信息
                    if (typeArg.equals("bind") || typeArg.equals("personal_bind")) {
                        ToastUtils.showToast(activity, "绑定成功~");
                    } else if (typeArg.equals("activate_account")) {
                        ToastUtils.showToast(activity, "激活成功~");
                    }

                    // The in-memory user is updated before the broadcast is sent, so the new
                    // number is already there when it goes out.
                    MyApplication.getInstance().getUserInfo().mobile = phone;
                    activity.sendBroadcast(new Intent("refresh_userinfo"));

                    // Sets the bind result before finishing, so ActivityBindPhone has it when it
                    // closes.
                    if (getActivity() != null && getActivity() instanceof ActivityBindPhone) {
                        ((ActivityBindPhone) getActivity()).setBindResult(true);
                    }

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // A failed response shows the server's message as is.
                    String message = jsonObj.optString("message");
                    ToastUtils.showToast(activity, message);
                }
            }
        });

    }
}
