/*
 * Edits the user's introduction text. The current value arrives in the "desc" extra and is cut to
 * 30 characters, and a text watcher keeps later edits at 30 with a live count. Confirm sends the
 * text through AccountRequestFactory.updateIntroduction as a GET. If the response carries a
 * success flag, the server's introduction is stored on the cached UserInfoVO, RESULT_OK is set and
 * the screen finishes; otherwise the server's message is shown. Callers use startForResult and
 * check the result code.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONObject;

import unnamed.AccountRequestFactory;
import unnamed.JsonCallback;
import unnamed.RequestUrl;
import unnamed.SafeToast;

public class ActivitySetDescription extends BaseUserInfoActivity implements View.OnClickListener {

    public static void startForResult(Activity context, String description, int requestcode) {
        Intent intent = new Intent(context, ActivitySetDescription.class);
        // With a null description no extra is added, so the screen opens with an empty field and
        // no count.
        if (description != null) {
            intent.putExtra("desc", description);
        }
        context.startActivityForResult(intent, requestcode);
    }

    private String description;
    private Button confirmButton;
    private EditText descriptionEdit;
    private TextView countView;

    /**
     * Taken from the application in onCreate; it is changed and written back only after a
     * successful update.
     */
    private UserInfoVO userInfo;

    /**
     * Left empty because the base onCreate calls it before this class sets its layout; the views
     * are bound in onCreate instead.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleText("简介");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        description = getIntent().getStringExtra("desc");
        userInfo = getApp().getUserInfo();
        setContentView(R.layout.personal_description);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        descriptionEdit = (EditText) findViewById(R.id.editPersonalDesc);
        countView = (TextView) findViewById(R.id.input_count);
        // Lengths are counted in Java chars. For example, a 45-char description shows its first 30
        // chars with a count of "30", while a 12-char one is shown whole with "12".
        if (description != null && description.length() <= 30) {
            descriptionEdit.setText(description);
            countView.setText("" + description.length());
        } else if (description != null) {
            descriptionEdit.setText(description.substring(0, 30));
            countView.setText("30");
        }
        confirmButton.setOnClickListener(this);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || "".equals(s.toString())) {
                    return;
                }
                int lengthString = s.toString().length();
                // setText re-enters this watcher with exactly 30 chars, which takes the else
                // branch and sets the count to 30. setSelection then moves the cursor to the end,
                // because setText resets it.
                if (lengthString > 30) {
                    descriptionEdit.setText(s.toString().substring(0, 30));
                    descriptionEdit.setSelection(descriptionEdit.getText().length());
                    SafeToast.showToast(ActivitySetDescription.this, "昵称最多只能输入30个汉字");
                } else {
                    countView.setText("" + (lengthString));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        descriptionEdit.setFocusable(true);
        descriptionEdit.setFocusableInTouchMode(true);
        descriptionEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                submitDescription();
                break;
            default:
                break;
        }
    }

    private void submitDescription() {
        if (TextUtils.isEmpty(descriptionEdit.getText())) {
            SafeToast.showToast(this, "请输入昵称~");
            return;
        }
        // Final so the callback below can capture it.
        final String introduction = descriptionEdit.getText().toString();
        AccountRequestFactory mNetworkUtils = new AccountRequestFactory(this);
        RequestUrl requestInfo = mNetworkUtils.updateIntroduction(introduction);
        get(requestInfo.url, requestInfo.params, new JsonCallback(this) {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onJsonResult(JSONObject jsonObj) {
                String message = null;
                // optBoolean yields false when the key is missing, so a malformed reply shows the
                // "message" text, or an empty toast if that is absent too.
                boolean success = jsonObj.optBoolean("success");
                if (success) {
                    message = "设置简介成功~";
                    // Stores the introduction returned by the server, not the local text;
                    // optString gives "" when the key is absent.
                    userInfo.introduction = jsonObj.optString("introduction");
                    getApp().setUserInfo(userInfo);
                    getApp().isLoggedOut = true;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    message = jsonObj.optString("message");
                }
                // Runs on both branches, so the success toast still shows after finish has been
                // called.
                SafeToast.showToast(ActivitySetDescription.this, message);
            }
        });
    }

}
