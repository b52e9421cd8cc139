/*
 * Combines country code, phone number and SMS code inputs with a send button and a voice-code
 * entry, and talks to the server through AccountRequestFactory and HttpClient2. init sets the flow
 * type and the SmsCodeListener; until then type is empty and no listener is notified. A send click
 * for "login" or "resetpwd" validates and requests the code directly, while any other type first
 * asks the server whether the number is registered and requests the code only when it is not. A
 * result from the send request starts a 60-second countdown on the send button, and for China
 * country codes the voice entry appears during it. Every edit of either input reports completeness
 * to the listener.
 */
package com.prinodor.mmbang.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectcity.activity.ChooseCityActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountRequestFactory;
import unnamed.CommonUtils;
import unnamed.HttpClient2;
import unnamed.JsonResultHandler;
import unnamed.JsonResultHandler2;
import unnamed.LogUtil;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.SimpleTextWatcher;
import unnamed.StringUtil;

public class SendSmsCodeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "SendSmsCodeView";
    /**
     * Empty until init; an empty type takes the registration-check path on send and adds no "type"
     * parameter to requests.
     */
    protected String type = "";
    /**
     * Starts without a "+", unlike values passed through setCountryCode, which always get one.
     */
    private String countryCode = "86";
    private Context context;
    private TextView tv_country_code;
    private EditText et_phone_number;
    private TextView tv_get_sms_code;
    private TextView tv_voice;
    private EditText et_sms_code;
    private AccountRequestFactory mNetworkUtils;
    private HttpClient2 mHttpTools;
    /**
     * True from startTimer until the countdown finishes; while set, phone edits leave the button's
     * countdown text alone.
     */
    private boolean isTicking = false;
    private SmsCodeListener onSendSmsCodeEventListener;
    /**
     * Becomes true after the first send response and then stays true, letting the phone watcher
     * show "重发" for the same number.
     */
    private boolean hasSent = false;
    /**
     * The number last passed to setPhoneNumber; doSendVerifyCode sets it to the number the code
     * goes to, and the button label compares the current input with it.
     */
    private String phoneNumber;
    public static final int TIME_WAIT = 60;

    private TextWatcher mCheckInputTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            checkInput();
        }
    };
    /**
     * Runs for TIME_WAIT * 1000 = 60000 ms with a tick every 1000 ms; the same instance is
     * restarted by startTimer and cancelled on detach.
     */
    private CountDownTimer mTimer = new CountDownTimer(TIME_WAIT * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_sms_code.setEnabled(false);
            // Integer division gives whole seconds, e.g. 42700 ms shows as 42.
            tv_get_sms_code.setText(millisUntilFinished / 1000 + "秒后重发");
            // Matches when the remaining whole seconds are 10, e.g. 10500 ms gives 10 and 60 - 10
            // = 50, so the voice entry appears about 50 seconds into the countdown.
            if (TIME_WAIT - millisUntilFinished / 1000 == 50) {
                if (CommonUtils.isChinaCountryCode(getCountryCode())) {
                    showVoiceEntry();
                }
            }
        }

        @Override
        public void onFinish() {
            tv_get_sms_code.setEnabled(true);

            // Offers "重发" only if the field still holds the number the code was sent to; an edited
            // number gets the first-send label.
            if (getPhoneNumber().equals(phoneNumber)) {
                tv_get_sms_code.setText("重发");
            } else {
                tv_get_sms_code.setText("发送验证码");
            }

            isTicking = false;
        }
    };

    public SendSmsCodeView(Context context) {
        super(context);
        initViews(context);
    }

    public SendSmsCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SendSmsCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void init(String type, SmsCodeListener onSendSmsCodeEventListener) {
        this.type = type;
        this.onSendSmsCodeEventListener = onSendSmsCodeEventListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the CountDownTimer here also means its onFinish does not run for this
        // countdown.
        mHttpTools.cancelAll();
        mTimer.cancel();
    }

    private void initViews(Context context) {
        this.context = context;
        mNetworkUtils = new AccountRequestFactory(context);
        mHttpTools = new HttpClient2(context);

        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this layout itself, so the findViewById calls below find the inflated
        // children.
        inflate(context, R.layout.common_send_sms_code_layout, this);

        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        tv_country_code.setOnClickListener(this);
        // Changing the country code clears both inputs, and for a code that isChinaCountryCode
        // rejects it also hides the voice entry.
        tv_country_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String countryCode = getCountryCode();
                if (!CommonUtils.isChinaCountryCode(countryCode)) {
                    hideVoiceEntry();
                }
                et_phone_number.setText("");
                et_sms_code.setText("");
            }
        });
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);

        // Refreshes the button label only between countdowns, choosing "重发" when a send has
        // happened and the typed number equals the last one sent to.
        et_phone_number.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isTicking) {
                    if (getPhoneNumber().equals(phoneNumber) && hasSent) {
                        tv_get_sms_code.setText("重发");
                    } else {
                        tv_get_sms_code.setText("发送验证码");
                    }
                }
            }
        });
        // Caps the phone number at 15 characters; the SMS code below is capped at 6.
        et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // The phone and SMS fields share one watcher, so every edit to either re-checks
        // completeness.
        et_phone_number.addTextChangedListener(mCheckInputTextWatcher);

        et_sms_code = (EditText) findViewById(R.id.et_sms_code);
        et_sms_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_sms_code.addTextChangedListener(mCheckInputTextWatcher);

        tv_get_sms_code = (TextView) findViewById(R.id.tv_get_sms_code);
        tv_get_sms_code.setOnClickListener(this);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);
        checkInput();
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Normalises the display, e.g. "852" becomes "+852"; setting the text also fires the watcher
     * that clears both inputs.
     */
    public void setCountryCode(String countryCode) {
        if (!countryCode.contains("+"))
            countryCode = "+" + countryCode;
        this.countryCode = countryCode;
        tv_country_code.setText(countryCode);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Setting the text fires the phone watchers, which refresh the button label and
        // completeness.
        et_phone_number.setText(phoneNumber);
    }

    public String getPhoneNumber() {
        // Trimmed, so leading or trailing spaces don't affect validation or the comparisons with
        // phoneNumber.
        return et_phone_number.getText().toString().trim();
    }

    public String getSmsCode() {
        return et_sms_code.getText().toString().trim();
    }

    /**
     * Focuses the phone field and, when it has text, moves the cursor to its end.
     */
    public void requestForus() {
        if (!TextUtils.isEmpty(getPhoneNumber())) {
            et_phone_number.requestFocus();
            et_phone_number.setSelection(getPhoneNumber().length());
        } else
            et_phone_number.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // In each case the listener hears about the click before the view does its own work.
        switch (v.getId()) {
            case R.id.tv_country_code:
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onCountryCodeClick();
                }
                // The city picker is started only from an Activity context; otherwise only the
                // listener is told.
                if (context instanceof Activity) {
                    ChooseCityActivity.start(((Activity) context));
                }
                break;
            case R.id.tv_get_sms_code:
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onSendCodeClick();
                }
                onGetSmsCodeClick();
                break;
            case R.id.tv_voice:
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onVoiceClick();
                }
                showVoiceDialog();
                break;
            default:
                break;
        }
    }

    private void startTimer() {
        mTimer.start();
        isTicking = true;
    }

    private void onGetSmsCodeClick() {
        // Login and password reset go straight to sending; every other type, including an empty
        // one, validates and then checks registration first.
        if (type.equals("login") || type.equals("resetpwd")) {
            doSendVerifyCode();
        } else {
            String countryCode = getCountryCode();
            String phoneNumber = getPhoneNumber().trim();
            if (CommonUtils.isValidPhoneForCountry(countryCode, phoneNumber)) {
                doCheckIsRegister(countryCode, phoneNumber);
            } else {
                showPhoneError(phoneNumber);
            }
        }

    }

    private void showPhoneError(String phone) {
        // Empty input gets the "enter a number" message; a non-empty but invalid number gets the
        // invalid-number one.
        if (TextUtils.isEmpty(phone)) {
            SafeToast.showToast(context, "请输入手机号");
        } else {
            SafeToast.showToast(context, "手机号不合法，请您重新输入");
        }
    }

    private void showVoiceEntry() {
        tv_voice.setVisibility(View.VISIBLE);
    }

    private void hideVoiceEntry() {
        // INVISIBLE rather than GONE keeps the entry's space in the layout.
        tv_voice.setVisibility(View.INVISIBLE);
    }

    private void checkInput() {
        String phoneNumber = getPhoneNumber();
        String smsCode = getSmsCode();
        // Complete only when both trimmed values are non-empty; the listener is told on each
        // check, not only when the state changes.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)) {
            if (onSendSmsCodeEventListener != null) {
                onSendSmsCodeEventListener.onInputIncomplete();
            }
        } else {
            if (onSendSmsCodeEventListener != null) {
                onSendSmsCodeEventListener.onInputComplete();
            }
        }
    }

    private void doSendVerifyCode() {
        String countryCode = getCountryCode();
        String phoneNumber = getPhoneNumber();
        if (CommonUtils.isValidPhoneForCountry(countryCode, phoneNumber)) {
            // Records the number being sent to and rewrites the field with its trimmed text, which
            // also fires the phone watchers.
            setPhoneNumber(phoneNumber);
            sendVerifyCode(countryCode, phoneNumber);
        } else {
            showPhoneError(phoneNumber);
        }
    }

    private void doCheckIsRegister(String countryCode, String phoneNumber) {
        // Uses the bind SMS request to learn whether the number is already registered.
        RequestUrl requestInfo = mNetworkUtils.sendBindSmsCode(countryCode, phoneNumber);
        mHttpTools.post(requestInfo.url, requestInfo.params, new JsonResultHandler2(context) {
            @Override
            public void onStart() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestStart();
                }
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                try {
                    JSONObject jsonObj = new JSONObject(string);
                    // A registered number gets the server's message and no code; an unregistered
                    // one goes on to doSendVerifyCode, which validates again and posts a second
                    // request. A missing key reads as false.
                    boolean isRegister = jsonObj.optBoolean("is_register");
                    if (isRegister) {
                        if (onSendSmsCodeEventListener != null) {
                            onSendSmsCodeEventListener.onRequestEnd();
                        }
                        SafeToast.showToast(context, jsonObj.optString("message"));
                    } else {
                        doSendVerifyCode();
                    }
                } catch (Exception e) {
                    // An unparseable response is only logged; the user sees no message.
                    LogUtil.logException(TAG, e);
                }
            }

            @Override
            public void onFinish() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestEnd();
                }
            }
        });
    }

    private void sendVerifyCode(String countryCode, String phoneNumber) {
        // The SMS field is disabled when the request is built and enabled again in onResult.
        et_sms_code.setEnabled(false);
        RequestUrl requestInfo = mNetworkUtils.sendSmsCode(countryCode, phoneNumber);
        // Adds the mapped type only when init gave a non-empty one.
        if (!TextUtils.isEmpty(type)) {
            requestInfo.params.put("type", getTypeForRequest());
        }
        mHttpTools.post(requestInfo.url, requestInfo.params, new JsonResultHandler2(context) {
            @Override
            public void onStart() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestStart();
                }
            }

            @Override
            public void onResult(String string) {
                super.onResult(string);
                // The countdown starts on any result, including one whose success flag is false,
                // so the button waits 60 seconds either way.
                hasSent = true;
                startTimer();
                et_sms_code.setEnabled(true);
                et_sms_code.requestFocus();
                String message;
                // An empty body shows no toast; a body that isn't JSON is printed and also shows
                // none.
                boolean empty = StringUtil.isEmpty(string);
                if (!empty) {
                    try {
                        JSONObject json = new JSONObject(string);
                        // A missing or false "success" shows the server's "message" text instead
                        // of the success toast.
                        boolean success = json.optBoolean("success");
                        if (success) {
                            message = "发送成功~";
                        } else {
                            message = json.optString("message");
                        }
                        SafeToast.showToast(context, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestEnd();
                }
            }

            @Override
            public void onError(Exception e) {
                // A network failure shows only the no-network toast.
                SafeToast.showToastById(context, R.string.error_no_network);
            }
        });
    }

    private void sendVoice() {
        String countryCode = getCountryCode();
        String phoneNumber = getPhoneNumber();
        // Validated locally before any request, as in doSendVerifyCode.
        if (!CommonUtils.isValidPhoneForCountry(countryCode, phoneNumber)) {
            showPhoneError(phoneNumber);
            return;
        }
        // The request is built from the phone number alone; the country code is not passed in.
        RequestUrl requestInfo = mNetworkUtils.checkMobileExists(phoneNumber);
        if (!TextUtils.isEmpty(type)) {
            requestInfo.params.put("type", getTypeForRequest());
        }

        mHttpTools.post(requestInfo.url, requestInfo.params, new JsonResultHandler(context) {
            @Override
            public void onStart() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestStart();
                }
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                super.onJsonData(jsonObject);
            }

            @Override
            public void onFinish() {
                if (onSendSmsCodeEventListener != null) {
                    onSendSmsCodeEventListener.onRequestEnd();
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                SafeToast.showToast(context, messageFromServer);
            }
        });
    }

    private String getTypeForRequest() {
        // Maps the three binding-like types to "bind", e.g. "personal_bind" becomes "bind", while
        // "login" or "resetpwd" pass through unchanged.
        return (type.equals("activate_account") || type.equals("personal_bind") || type.equals("bind")) ? "bind" : type;
    }

    /**
     * The voice request runs only after the user confirms; cancelling or touching outside just
     * dismisses the dialog.
     */
    private void showVoiceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.user_info_voice_hint)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendVoice();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callbacks to the hosting screen: request start and end bracket each network call, and input
     * complete or incomplete follows every edit of the phone or SMS field.
     */
    public interface SmsCodeListener {
        void onRequestStart();

        void onRequestEnd();

        void onInputComplete();

        void onInputIncomplete();

        void onCountryCodeClick();

        void onSendCodeClick();

        void onVoiceClick();
    }
}
