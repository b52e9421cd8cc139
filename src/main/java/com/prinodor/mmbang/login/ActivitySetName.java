/*
 * Hosts SetNicknameFragment in a blank layout and passes it the "from" extra as an argument. The
 * "type" extra only picks the title, with 1004 choosing the modify wording. When onLoginSuccess is
 * called, the activity sets RESULT_OK and closes.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.mmbang.R;

import unnamed.LoginSuccessListener;
import unnamed.SetNicknameFragment;

public class ActivitySetName extends BaseUserInfoActivity implements LoginSuccessListener {

    private int type;

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ActivitySetName.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses startActivity, so the caller receives no result.
     */
    public static void startFromSource(Activity context, int from) {
        Intent intent = new Intent(context, ActivitySetName.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void startForResultWithType(Activity context, int requestCode, int type) {
        Intent intent = new Intent(context, ActivitySetName.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // 0 when the extra is missing; it reaches the fragment unchanged through its arguments.
        int from = getIntent().getIntExtra("from", 0);
        SetNicknameFragment mCurrentFragment = new SetNicknameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        mCurrentFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.blank, mCurrentFragment).commit();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Read here rather than in onCreate because the base onCreate calls setupTitleBar before
        // this class's onCreate body runs.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1004) {
            setTitleText("修改昵称");
        } else {
            setTitleText("设置昵称");
        }
        navViews.leftIcon.setImageResource(R.drawable.ic_back_red);
    }

    /**
     * Lets a caller that used one of the startForResult methods see RESULT_OK.
     */
    @Override
    public void onLoginSuccess() {
        setResult(RESULT_OK);
        finish();
    }

}
