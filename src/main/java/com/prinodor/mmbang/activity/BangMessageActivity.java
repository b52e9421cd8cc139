/*
 * Shows one message list fragment in a navigation screen. The fragment is added only on a fresh
 * start. The back key and the bar's left container both refresh red-point data and then finish,
 * and every resume reports open status.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.BaseFragment;
import unnamed.MessageListFragment;
import unnamed.PushDialogController;
import unnamed.RedPointUtil;

/**
 * Screen that hosts the message list fragment; leaving it by the back key or the bar's back
 * button refreshes red-point data before finishing.
 */
public class BangMessageActivity extends NavagationActivity {

    private BaseFragment messageFragment;
    private PushDialogController statsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_message_list);
        // Created in onCreate because onResume reads it on every resume, including the first.
        statsHelper = new PushDialogController();
        getIntent();
        applyDefaultStyle();
        // The bar's back button copies onBackPressed, so red-point data is refreshed whichever way
        // the user leaves.
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPointUtil.fetchRedPointData();
                BangMessageActivity.this.finish();
            }
        });
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy in the content container.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        messageFragment = MessageListFragment.newInstance();
        ft.add(R.id.content, messageFragment);
        // Allowing state loss lets the commit go through even if state has already been saved.
        ft.commitAllowingStateLoss();
    }

    public void setTitle(String title) {
        showTitle(title);
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
    }

    @Override
    public void onBackPressed() {
        RedPointUtil.fetchRedPointData();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsHelper.reportOpenStatus(this);
    }
}
