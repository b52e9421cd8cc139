/*
 * Runs a step-by-step status setup as fragments in one container, each tagged "TAB" plus its index
 * and shown by showTab. Step 0 is the root. Later steps are added over it on the back stack, so
 * back first pops steps and only at the root applies the rules tied to source, the extra passed to
 * start. The steps report completion through onLoginSuccess, which records that user info is set
 * and then either returns to the caller or continues to area setup.
 */
package com.prinodor.mmbang.login.selectstate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivitySetArea;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.Calendar;
import java.util.List;

import unnamed.BabyInfoFragment;
import unnamed.LoginSuccessListener;
import unnamed.PrePregnantFragment;
import unnamed.PregnantFragment;
import unnamed.PrefsHelper;
import unnamed.StatusSelectFragment;

public class SelectStatusActivity extends BaseActivity implements LoginSuccessListener {
    /**
     * The first back press at the root with source "welcome" sets this, and it is cleared 1300 ms
     * later, so only a second press inside that window exits.
     */
    private boolean backPressedOnce;
    private String source;

    /**
     * @param act
     * @param source 来源
     */
    public static void start(Activity act, String source) {
        Intent intent = new Intent(act, SelectStatusActivity.class);
        intent.putExtra("source", source);
        act.startActivityForResult(intent, 1001);
        act.overridePendingTransition(R.anim.welcome_fade_in, R.anim.welcome_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "welcome";
        // Window features must be requested before content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        if (getIntent() != null) {
            source = getIntent().getStringExtra("source");
        }
        if ("welcome".equals(source)) {
            LogMetricsUtils.trackGuide("TrackingNewUserGuidePage");
        }
        // After recreation the fragment manager restores the steps itself, so adding tab 0 again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    public void showTab(int tabIdx) {
        boolean is_addToBackStack = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = "TAB" + tabIdx;
        // A step that was already added is reused: the visible step is hidden and this one shown,
        // and the back stack is left alone.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            switch (tabIdx) {
                case 0:
                    fragment = StatusSelectFragment.newInstance(source);
                    // Tab 0 is the root step and stays off the back stack, so back at tab 0
                    // reaches handleBack' exit handling.
                    is_addToBackStack = false;
                    break;
                case 1:
                    fragment = PrePregnantFragment.newInstance(source);
                    break;
                case 2:
                    fragment = PregnantFragment.newInstance(Calendar.getInstance(), source);
                    break;
                case 3:
                    fragment = BabyInfoFragment.newInstance(source);
                    break;
            }

            addTabFragment(fm, fragment, tabIdx, is_addToBackStack);
        } else {
            Fragment currentshowTab = findVisibleFragment(fm);
            if (currentshowTab != null) {
                ft.hide(currentshowTab);
            }
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void addTabFragment(FragmentManager fm, Fragment fragment, int tabIdx, boolean is_addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        if (is_addToBackStack) {
            // These are the enter, exit, pop-enter and pop-exit animations; the root step is added
            // without them.
            ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_top_out,
                    R.anim.slide_top_in, R.anim.slide_bottom_out);
        }
        // Hiding the previous step instead of replacing it keeps its state, and popping this
        // transaction shows it again.
        Fragment currentshowTab = findVisibleFragment(fm);
        if (currentshowTab != null) {
            ft.hide(currentshowTab);
        }
        String tag = "TAB" + tabIdx;
        ft.add(R.id.blank, fragment, tag);
        if (is_addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public void handleBack() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount == 0) {
            if ("welcome".equals(source)) {
                if (backPressedOnce) {
                    setResult(RESULT_OK);
                    // This calls the inherited back handling, not this class's override, so it
                    // can't loop back into handleBack.
                    super.onBackPressed();
                    return;
                }
                backPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 1300);
                Toast.makeText(this, R.string.notify_exit_program, Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    private Fragment findVisibleFragment(FragmentManager fm) {
        // Returns the first fragment in the manager's list that is not hidden, or null if there is
        // none.
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && !fragment.isHidden()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // When the user came from registration, back at the root step does nothing, so the screen
        // can only be left through the flow.
        if ("register".equals(source) && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            return;
        }
        handleBack();
    }

    @Override
    public void onLoginSuccess() {
        PrefsHelper prefs = new PrefsHelper(this);
        // The flag is stored before either exit path, so both record that user info has been set.
        prefs.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);
        if ("home".equals(source)) {
            // A caller that started from "home" gets loginResultCode and the flow ends here; other
            // sources go on to area setup.
            setResult(loginResultCode);
            finish();
        } else {
            openSetArea();
        }
    }

    private void openSetArea() {
        Intent intent = new Intent(this, ActivitySetArea.class);
        intent.putExtra("source", source);
        startActivity(intent);
        // This screen finishes as area setup opens, so back from area setup does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result for request code 10011 passes loginResultCode up and closes this screen.
        if (requestCode == 10011 && resultCode == RESULT_OK) {
            setResult(loginResultCode);
            finish();
        }
    }
}
