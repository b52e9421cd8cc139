/*
 * Screen that hosts a single home tab fragment inside a blank layout, started through the static
 * start helper.
 */
package com.prinodor.mmbang.thirdpart.alibc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.AlibcHomeTabFragment;

public class AlibcHomeActivity extends BaseActivity {

    public static void start(Context cxt) {
        Intent it = new Intent(cxt, AlibcHomeActivity.class);
        cxt.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        pageName = "alibc_home";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        showHomeFragment();
    }

    private void showHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag lookup stops a second home fragment from being added when the activity is
        // recreated with its fragments restored.
        Fragment fragment = fragmentManager.findFragmentByTag("ALIBC_HOME_FRAGMENT");
        if (fragment == null) {
            // The fragment is created with the argument true.
            AlibcHomeTabFragment alibcHomeItemTabFragment = AlibcHomeTabFragment.newInstance(true);
            fragmentTransaction.add(R.id.blank, alibcHomeItemTabFragment, "ALIBC_HOME_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
