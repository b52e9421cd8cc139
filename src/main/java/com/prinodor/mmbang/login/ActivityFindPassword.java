/*
 * Reuses LoginHelperActivity's screen and prefills its account field. Both public starters pass
 * their value through the same "account" extra, so a phone number and an email address are handled
 * alike. After super.onCreate, onCreate looks up the field and fills it in.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LoginHelperActivity;

/**
 * Finds a lost password: the password reset of LoginHelperActivity, with the account (a phone
 * number or an email address) already filled in.
 */
public class ActivityFindPassword extends LoginHelperActivity {

    public static void startWithPhone(Activity context, String phoneNumber) {
        start(context, phoneNumber);
    }

    public static void startWithEmail(Activity context, String email) {
        start(context, email);
    }

    private static void start(Activity context, String account) {
        context.startActivity(new Intent(context, ActivityFindPassword.class).putExtra("account", account));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("account");
        // Looked up after super.onCreate; the null check covers a layout without this field.
        EditText accountInput = (EditText) findViewById(R.id.lg_et_account);
        // An empty or missing extra leaves the field as it is.
        if (!TextUtils.isEmpty(account) && accountInput != null) {
            accountInput.setText(account);
            // Puts the cursor after the prefilled text, ready for editing.
            accountInput.setSelection(account.length());
        }
    }
}
