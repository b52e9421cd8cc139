/*
 * Shows one of three fragments, chosen by the integer extra "ui_type" and defaulting to 1, inside
 * R.id.content. On first creation it builds the fragment and adds it under the tag "fragment".
 * After recreation it picks up the restored instance by that tag instead. Manual-login refreshes
 * are forwarded to whichever fragment is held.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.AboutFragment;
import unnamed.BaseFragment2;
import unnamed.NotifySettingFragment;
import unnamed.SettingFragment;

/**
 * Special Setting UI
 * ui type:
 * 1：设置页 SettingFragment；
 * 2：关于页 AboutFragment；
 * 3: 设置页 NotifySettingFragment；
 **/
public class SettingActivity extends NavagationActivity{

    private int uiType;
    private BaseFragment2 fragment;

    /**
     * Puts the type under the same "ui_type" key that onCreate reads back.
     */
    public static void start(Context context, int ui_type){
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("ui_type", ui_type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_setting);
        applyDefaultStyle();

        uiType = getIntent().getIntExtra("ui_type", 1);
        // After recreation the fragment manager restores the fragment itself, so adding again
        // would stack a second copy.
        if(savedInstanceState==null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Assigns the field that the add below uses, so it must run before the add.
            selectFragment(uiType);
            ft.add(R.id.content, fragment, "fragment");
            ft.commit();
        } else {
            // Re-fetched by tag so that refreshByManualLogin still reaches the fragment after
            // recreation.
            fragment = (BaseFragment2) getSupportFragmentManager().findFragmentByTag("fragment");
        }
    }

    private void selectFragment(int uiType){
        if(uiType==1){
            fragment = SettingFragment.newInstance();
        } else if(uiType==2){
            fragment = AboutFragment.newInstance();
        } else if(uiType==3){
            fragment = NotifySettingFragment.newInstance();
        }
    }

    @Override
    public void onNaviTitleSet(String title) {
        showTitle(title);
    }

    @Override
    protected void refreshByManualLogin() {
        super.refreshByManualLogin();
        if(fragment!=null)
            fragment.doRefershByMaualLogin();
    }
}
