/*
 * Lets the user pick a stage from three tabs, each showing a lazily created fragment in
 * R.id.frameLayout that is kept and reused on later taps. stage (1 preparing, 2 pregnant, 3 with
 * baby) is set by each tab method and drives the tab highlight and what happens after login. The
 * first tab comes from app.user.role, where 1, 2 and 3 map to the same stages; any other role, or
 * a missing user, falls back to preparing. PregnancyDateListener callbacks swap the date picker
 * and the due-date calculator in the same container.
 */
package com.prinodor.mmbang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyListActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.Calendar;

import unnamed.PregnancyDateListener;
import unnamed.LoginSuccessListener;
import unnamed.ProfileInfoFragment;
import unnamed.DueDateFragment;
import unnamed.FirstPregnantPeriodFragment;
import unnamed.DatePickerFragments;

@Deprecated
public class ActivityPregnantInfo extends BaseUserInfoActivity implements PregnancyDateListener,LoginSuccessListener {

    private DatePickerFragments pregnancyFragment;
    private FirstPregnantPeriodFragment prePregnantFragment;
    private ProfileInfoFragment babyBornFragment;
    private TextView pregnantText, prePregnantText, afterPregnantText;
    /**
     * 1, 2 or 3 once any show method has run; 0 only before that.
     */
    private int stage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_pregnant_info);

        afterPregnantText = (TextView) findViewById(R.id.txtAfterPregnant);
        pregnantText = (TextView) findViewById(R.id.txtPregnant);
        prePregnantText = (TextView) findViewById(R.id.txtPrepregnant);

        UserVO userVO = app.user;
        if (userVO != null) {
            if (userVO.role == 1) {
                showPrePregnantFragment();
            } else if (userVO.role == 2) {
                showPregnancyFragment();
            } else if (userVO.role == 3) {
                showBabyBornFragment();
            } else {
                showPrePregnantFragment();
            }
        } else {
            showPrePregnantFragment();
        }

        // Tab clicks call the same show methods, so they also reset stage and the highlight.
        afterPregnantText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBabyBornFragment();
            }
        });

        pregnantText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPregnancyFragment();
            }
        });

        prePregnantText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPrePregnantFragment();
            }
        });

    }

    /**
     * Exactly one tab gets the blue background for stages 1 to 3; any other value leaves the
     * backgrounds unchanged.
     */
    private void updateTabBackground() {
        if (stage == 1) {
            prePregnantText.setBackgroundResource(R.drawable.antenatal_circle_blue);
            pregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
            afterPregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
        } else if (stage == 2) {
            prePregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
            pregnantText.setBackgroundResource(R.drawable.antenatal_circle_blue);
            afterPregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
        } else if (stage == 3) {
            prePregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
            pregnantText.setBackgroundResource(R.drawable.antenatal_circle_gray);
            afterPregnantText.setBackgroundResource(R.drawable.antenatal_circle_blue);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void refreshOnResume() {

    }

    private void showPregnancyFragment() {
        // Created with today's date on first use only.
        if (pregnancyFragment == null) {
            pregnancyFragment = DatePickerFragments.newInstance(Calendar.getInstance());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, pregnancyFragment).commit();
        setTitleText("怀孕中");
        // stage must be set before updateTabBackground, which reads it.
        stage = 2;
        updateTabBackground();
    }

    private void showPrePregnantFragment() {
        if (prePregnantFragment == null) {
            prePregnantFragment = new FirstPregnantPeriodFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, prePregnantFragment).commit();
        setTitleText("备孕");
        stage = 1;
        updateTabBackground();
    }

    private void showBabyBornFragment() {
        if (babyBornFragment == null) {
            babyBornFragment = new ProfileInfoFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, babyBornFragment).commit();
        setTitleText("已有宝宝");
        stage = 3;
        updateTabBackground();
    }

    /**
     * 计算预产期界面
     */
    private DueDateFragment dueDateFragment;

    @Override
    public void showDueDateCalculator(Calendar defaultCalendar) {
        // Created once with today's date, and later calls reuse the instance; stage and the tab
        // highlight are not changed here.
        if (dueDateFragment == null) {
            dueDateFragment = DueDateFragment.newInstance(Calendar.getInstance());
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.frameLayout, dueDateFragment)
                .commit();
        setTitleText("计算预产期");
    }

    /**
     * 计算预产期界面返回时间选择界面
     */

    @Override
    public void showPregnancyDate(Calendar defaultCalendar) {
        if (pregnancyFragment == null) {
            pregnancyFragment = DatePickerFragments.newInstance(defaultCalendar);
        }
        // The picker is told to update its date on every call, including right after creation;
        // like showDueDateCalculator, this leaves stage untouched.
        pregnancyFragment.updateDate(true, defaultCalendar);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.frameLayout, pregnancyFragment)
                .commit();
        setTitleText("怀孕中");
    }

    @Override
    public void onLoginSuccess() {
        // finish is called first; the baby list is opened only for stage 3, passing the current
        // user info with request code 9.
        finish();
        if (stage == 3) {
            UserInfoVO userInfoVO = app.getUserInfo();
            if (userInfoVO!=null) {
              this.startActivityForResult(new Intent(this, BabyListActivity.class).putExtra("user", userInfoVO),9);
            }else {
                // When there is no user info, the user extra holds null and isLoginUser is added
                // as false; the other branch leaves that extra out.
                this.startActivityForResult(new Intent(this, BabyListActivity.class).putExtra("user",userInfoVO).putExtra("isLoginUser",false),9);
            }
        }
    }
}
