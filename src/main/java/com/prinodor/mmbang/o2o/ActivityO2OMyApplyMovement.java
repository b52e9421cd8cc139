/*
 * Hosts a MyMovementFragment in main_content for the user given in "user_id", with type 2, under
 * the title from the "title" extra.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.mmbang.R;

import unnamed.MyMovementFragment;

public class ActivityO2OMyApplyMovement extends BaseO2OActivity {

    private long userId;
    private View contentView;



    @Override
    protected void initViews() {
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_o2o_scenic_happy_preview,null);
        setContentView(contentView);
    }

    @Override
    protected void initData() {
        // userId is 0 when the extra is missing, and it is passed on unchanged.
        userId = getIntent().getLongExtra("user_id", 0);
        MyMovementFragment fragment = new MyMovementFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();

        setTitle(getIntent().getStringExtra("title"));
    }
}
