/*
 * Lets the user choose a password once the phone number and SMS code have been handed in through
 * setPhoneNumber and setVerCode. Both must be set before the register button is pressed. The
 * number and code survive recreation through the saved instance state, while the tracking event
 * comes from the arguments set by newInstance. register checks the inputs and posts them with the
 * fixed country code. On a successful answer it hands the JSON to the login handling and closes
 * the host activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The last step of registering with a phone number: the number and its SMS code are known, the
 * user sets a password; the account is created with them and the answer logs the user in.
 */
public class FragmentRegisterByPhone extends BaseFragment3 {

    private static final String COUNTRY_CODE = "86";

    private String trackingEvent;
    private String phoneNumber;
    private String verCode;
    private EditText passwordEdit;

    public static FragmentRegisterByPhone newInstance(String trackingEvent) {
        FragmentRegisterByPhone fragment = new FragmentRegisterByPhone();
        Bundle arguments = new Bundle();
        arguments.putString("tracking_event", trackingEvent);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingEvent = getArguments() != null ? getArguments().getString("tracking_event") : null;
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a key missing from the saved state keeps
            // whatever a setter stored.
            phoneNumber = savedInstanceState.getString("phone_number", phoneNumber);
            verCode = savedInstanceState.getString("ver_code", verCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone_number", phoneNumber);
        outState.putString("ver_code", verCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 20);
        layout.setPadding(padding, padding, padding, padding);

        TextView phoneText = new TextView(getActivity());
        phoneText.setTextColor(Color.DKGRAY);
        // The number is read only once, when the view is built, so setPhoneNumber must be called
        // before then for it to show.
        phoneText.setText("手机号：" + (phoneNumber != null ? phoneNumber : ""));
        layout.addView(phoneText);

        passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("设置密码（6-16位）");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);

        Button register = new Button(getActivity());
        register.setText("注册");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        layout.addView(register);
        return layout;
    }

    private void register() {
        String password = passwordEdit.getText().toString().trim();
        // This is checked first: with no number or code there is nothing to register, and the
        // toast sends the user back to fetch them.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verCode)) {
            SafeToast.showToast(getActivity(), "手机号或验证码为空，请返回重新获取");
            return;
        }
        // Length is counted after trimming, so "  abc12 " has five characters and is rejected,
        // while six to sixteen characters pass.
        if (password.length() < 6 || password.length() > 16) {
            SafeToast.showToast(getActivity(), "密码为6-16位哦~");
            return;
        }
        if (trackingEvent != null) {
            // The submit event is the tracking event with "_Submit" appended, and it is logged
            // only when newInstance was given an event.
            StatisticsUtil.track(getActivity(), trackingEvent + "_Submit");
        }
        RequestUrl request = new AccountRequestFactory(getActivity())
                .registerByMobile(password, COUNTRY_CODE, phoneNumber, verCode);
        sendRequest(request.url, request.params, new JsonCallback(getActivity()) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onJsonResult(JSONObject json) {
                // A missing success flag counts as failure. The server's message is shown when
                // present; otherwise a generic failure text is shown.
                if (!json.optBoolean("success")) {
                    String message = json.optString("message");
                    SafeToast.showToast(getActivity(), TextUtils.isEmpty(message) ? "注册失败~" : message);
                    return;
                }
                Activity host = getActivity();
                if (activity != null) {
                    UserInfoHelper.handleLoginResponse(activity, json);
                }
                // host is null if the fragment has been detached by the time the answer arrives,
                // and then no activity is finished.
                if (host != null) {
                    host.setResult(Activity.RESULT_OK);
                    host.finish();
                }
            }
        });
    }
}
