/*
 * Shows a single feed fragment built from the "birthday" string extra. It adds the fragment to
 * R.id.content only on first creation and relies on the fragment manager to restore it afterwards.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.BaseFragment2;
import unnamed.BirthdayFeedFragment;

public class SpecialTopicActivity extends NavagationActivity{

    private BaseFragment2 fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        applyDefaultStyle();

        // getStringExtra gives null when the caller omits the extra, and that value is passed on
        // unchanged.
        String birthday = getIntent().getStringExtra("birthday");
        if(savedInstanceState==null)
            loadFragment(birthday);
    }

    private void loadFragment(String birthday){
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        fragment = BirthdayFeedFragment.newInstance(birthday);
        ft.add(R.id.content, fragment);
        ft.commit();
    }
}
