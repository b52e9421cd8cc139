package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.login.view.SendSmsCodeView;

/**
 * The shared SMS-code step: a tip, the phone number and code inputs (SendSmsCodeView) and a
 * confirm button. The "type" and "source" arguments land in typeArg and sourceArg; subclasses say
 * what the tip reads and what the confirm button does with the code.
 */
public abstract class SmsCodeBaseFragment extends BaseFragment3 implements SendSmsCodeView.SmsCodeListener {

    protected String typeArg;
    protected String sourceArg;
    protected TextView tipsView;
    protected Button confirmButton;
    protected SendSmsCodeView smsCodeView;
    protected AccountRequestFactory phoneRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeArg = bundle.getString("type");
            sourceArg = bundle.getString("source");
        }
        phoneRequester = new AccountRequestFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        layout.setPadding(padding, padding, padding, padding);

        tipsView = new TextView(getActivity());
        tipsView.setText(getTipText());
        tipsView.setPadding(0, 0, 0, padding);
        layout.addView(tipsView);

        smsCodeView = new SendSmsCodeView(getActivity());
        smsCodeView.init(typeArg, this);
        layout.addView(smsCodeView);

        confirmButton = new Button(getActivity());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode(smsCodeView.getCountryCode(), smsCodeView.getPhoneNumber(), smsCodeView.getSmsCode());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        layout.addView(confirmButton, params);
        return layout;
    }

    /** The tip shown above the inputs. */
    protected abstract String getTipText();

    /** The confirm button was pressed with these inputs. */
    protected abstract void submitCode(String countryCode, String phoneNumber, String smsCode);

    /** The country code was tapped. */
    protected void onCountryCodeTapped() {
    }

    /** Sending a text code was asked for. */
    protected void onSendCodeTapped() {
    }

    /** Sending a voice code was asked for. */
    protected void onVoiceCodeTapped() {
    }

    /** True when both the phone number and the code are filled in; else says which is missing. */
    protected boolean checkInput() {
        if (TextUtils.isEmpty(smsCodeView.getPhoneNumber())) {
            SafeToast.showToast(getActivity(), "请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(smsCodeView.getSmsCode())) {
            SafeToast.showToast(getActivity(), "您输入的验证码不能为空哦~");
            return false;
        }
        return true;
    }

    @Override
    public void onRequestStart() {
        showLoading(false);
    }

    @Override
    public void onRequestEnd() {
        dismissLoading();
    }

    @Override
    public void onInputComplete() {
        confirmButton.setEnabled(true);
    }

    @Override
    public void onInputIncomplete() {
        confirmButton.setEnabled(false);
    }

    @Override
    public void onCountryCodeClick() {
        onCountryCodeTapped();
    }

    @Override
    public void onSendCodeClick() {
        onSendCodeTapped();
    }

    @Override
    public void onVoiceClick() {
        onVoiceCodeTapped();
    }
}
