/*
 * Starts a blank screen that hosts BindPhoneFragment and hands it the launch settings through
 * intent extras: the skip and back flags, type, source and an optional CallbackJsEvent. onCreate
 * reads these back, sets the title, adds a skip action that only finishes, and adds the fragment
 * on first creation only. setBindResult records the outcome and sets the activity result.
 * onDestroy later reports that same outcome through jsEvent, so the fragment must call
 * setBindResult before the screen closes for a success to be reported.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.CallbackJsEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.BindPhoneFragment;

/**
 * Binds a phone number to the account through BindPhoneFragment. type is "bind", "personal_bind"
 * or "activate_account". A bound phone returns RESULT_OK, and a web page's CallbackJsEvent, when
 * one is handed in, gets the result posted back.
 */
public class ActivityBindPhone extends BaseUserInfoActivity {

    /**
     * skipEnabled adds a 跳过 title-bar action that closes the screen without binding; backEnabled
     * false makes the back key do nothing.
     */
    private boolean skipEnabled;
    private boolean backEnabled = true;
    private CallbackJsEvent jsEvent;
    /**
     * Set only by setBindResult; if the screen closes without that call it stays false, and
     * jsEvent reports a failure.
     */
    private boolean bound;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityBindPhone.class).putExtra("type", "bind");
        // A context that is not an Activity has no task to start into, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start one from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int requestCode) {
        // Asks for a result with no skip, back allowed, no jsEvent and an empty source.
        start(context, false, true, "bind", null, requestCode, "");
    }

    public static void start(Activity context, boolean skipEnabled, boolean backEnabled, String type, String source) {
        start(context, skipEnabled, backEnabled, type, null, -1, source);
    }

    /** A requestCode below 0 starts the screen without asking for its result. */
    public static void start(Activity context, boolean skipEnabled, boolean backEnabled, String type,
                             CallbackJsEvent jsEvent, int requestCode, String source) {
        Intent intent = new Intent(context, ActivityBindPhone.class);
        intent.putExtra("skipEnabled", skipEnabled);
        intent.putExtra("backEnabled", backEnabled);
        intent.putExtra("type", type);
        intent.putExtra("source", source);
        intent.putExtra("jsEvent", jsEvent);
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        Intent intent = getIntent();
        skipEnabled = intent.getBooleanExtra("skipEnabled", false);
        backEnabled = intent.getBooleanExtra("backEnabled", true);
        jsEvent = (CallbackJsEvent) intent.getSerializableExtra("jsEvent");
        String type = intent.getStringExtra("type");
        // Only "activate_account" gets the verify title; every other type, null included, gets the
        // bind title.
        setTitleText("activate_account".equals(type) ? "验证手机号" : "绑定手机号");
        if (skipEnabled) {
            navViews.rightText.setText("跳过");
            navViews.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a second copy over it.
        if (savedInstanceState == null) {
            // A missing type falls back to "bind", the same value the Context start method sends.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.blank, BindPhoneFragment.newInstance(type == null ? "bind" : type,
                            intent.getStringExtra("source"))).commit();
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshOnResume() {
    }

    public void setBindResult(boolean bound) {
        this.bound = bound;
        // Each call overwrites the previous result, so the last outcome before finishing is what
        // the caller receives.
        setResult(bound ? RESULT_OK : RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        // With back disabled the key is swallowed, and only the skip action or the fragment can
        // close the screen.
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation's recreation is not the end: the new screen posts the result when it closes.
        if (jsEvent != null && !isChangingConfigurations()) {
            // immediatelyCallback is set on the same event object before posting, so its
            // subscribers read both fields from it.
            jsEvent.result_success = bound;
            jsEvent.immediatelyCallback = true;
            EventBus.getDefault().post(jsEvent);
        }
    }
}
