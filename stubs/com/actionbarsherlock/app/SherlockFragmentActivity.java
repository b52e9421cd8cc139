// Stand-in for ActionBarSherlock's SherlockFragmentActivity (the served 4.4.0 reads FragmentActivity.mFragments
// as support-v4 22's FragmentManagerImpl, which support 28 no longer has): the support library's FragmentActivity,
// the base of the doctor SDK's BaseFragmentActivity, which calls nothing of ActionBarSherlock's own. Its class
// replaces the AAR's in target/classes; the rest of the served ActionBarSherlock stays.
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the real class, it offers no getSupportActionBar.
 */
public class SherlockFragmentActivity extends FragmentActivity {
}
