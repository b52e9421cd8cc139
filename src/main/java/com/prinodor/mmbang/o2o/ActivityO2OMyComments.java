/*
 * Shows a user's comments in two tabs. Each tab is a MyCommentsFragment for the same "user_id",
 * with type 1 or type 2. The radio group switches tabs by replacing the fragment in main_content,
 * and tab one is shown first. The title comes from the "title" extra.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;

import unnamed.MyCommentsFragment;

public class ActivityO2OMyComments extends BaseO2OActivity implements RadioGroup.OnCheckedChangeListener {


    private View rootView;
    private long userId;
    private RadioGroup radioGroup;
    private MyCommentsFragment tabOneFragment;
    private MyCommentsFragment tabTwoFragment;


    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.o2o_mycomments_tab,null);
        setContentView(rootView);

        radioGroup = (RadioGroup) findViewById(R.id.mycomments_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getLongExtra("user_id", 0);
        // Both fragments are built once here and reused on every switch.
        tabOneFragment = new MyCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        bundle.putInt("type", 1);
        tabOneFragment.setArguments(bundle);

        tabTwoFragment = new MyCommentsFragment();
        Bundle b = new Bundle();
        b.putLong("user_id", userId);
        b.putInt("type", 2);
        tabTwoFragment.setArguments(b);

        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabOneFragment).commit();
    }

    /**
     * replace removes whichever fragment is showing, so the incoming one builds its view again on
     * each switch. Any type other than 1 or 2 does nothing.
     */
    private void switchTab(int type){

        if(type == 1){
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabOneFragment).commit();

        }else if(type==2){
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabTwoFragment).commit();

        }
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();

        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two radios are ignored.
        switch (checkedId) {

            case R.id.mycomments_radio1:
                switchTab(1);
                break;
            case R.id.mycomments_radio2:
                switchTab(2);
                break;
            default:
                break;
        }

    }

}
