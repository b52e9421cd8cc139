/*
 * Lists mothers' reviews. With a "scene_id" the tab bar is shown and the first tab holds
 * O2OCommentsFragment. Without one the bar is hidden and only a ReplyCommentsFragment appears.
 * TabSwitcher owns the tabs: it reuses fragments the fragment manager restored under the tags
 * "TAB0" to "TAB3", adds the default fragment otherwise, and creates the reply tab on its first
 * click. It shows the chosen fragment and hides the rest, and picks the slide direction by
 * comparing tab indices. fragmentMap is shared by the activity and the switcher.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;

import java.util.HashMap;
import java.util.Set;

import unnamed.O2OCommentsFragment;
import unnamed.ReplyCommentsFragment;
import unnamed.TabFragment;
import unnamed.LogUtil;

public class ActivityO2OCommentsList extends BaseO2OActivity {

    public HashMap<Integer,Fragment> fragmentMap;
    private RadioGroup tabGroup;
    private TabSwitcher tabSwitcher;
    private boolean isSceneMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(){
        setContentView(R.layout.activity_o2o_comment_list);
        tabGroup = (RadioGroup)findViewById(R.id.radio_group);
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        setTitle("妈妈评价");
    }

    @Override
    protected void initData() {
        // An existing map is kept rather than replaced.
        if(fragmentMap == null){
            fragmentMap = new HashMap<>();
        }

        String sceneId = getIntent().getStringExtra("scene_id");

        isSceneMode = !TextUtils.isEmpty(sceneId);
        TabFragment fragment;
        if(isSceneMode){
            fragment = new O2OCommentsFragment();
            tabGroup.setVisibility(View.VISIBLE);
        }else{
            tabGroup.setVisibility(View.GONE);
            fragment = new ReplyCommentsFragment();
        }

        // The constructor commits its first transaction and wires the tab clicks right away.
        tabSwitcher = new TabSwitcher(this,fragmentMap,R.id.tab_content,tabGroup,fragment);
    }

    public class TabSwitcher implements View.OnClickListener {
        private ActivityO2OCommentsList activity;
        private HashMap<Integer, Fragment> fragments;
        private RadioGroup tabs;
        /**
         * Starts at 0, the tab shown first.
         */
        private int currentIndex;
        private int containerId;

        public TabSwitcher(ActivityO2OCommentsList frag, HashMap<Integer, Fragment> fragments,int viewResId, final RadioGroup tabs,TabFragment defaultFragment) {
            this.fragments = fragments;
            this.tabs = tabs;
            this.activity = frag;
            this.containerId = viewResId;

            // 寻找已生成的frag，用tag来标识
            FragmentManager fm = frag.getSupportFragmentManager();
            Fragment f;
            // After recreation the fragment manager re-adds fragments by their tags. Looking them
            // up here keeps fresh copies from being stacked over the restored ones.
            for (int i = 0; i < 4; i++) {
                f = fm.findFragmentByTag("TAB" + i);
                LogUtil.logDebug("lin", "tab fragment=" + f);
                if (f != null) {
                    fragments.put(i, f);
                }
            }

            //用第一个选项卡作为主视图
            f = fragments.get(0);
            FragmentTransaction ft;
            // On a fresh start the default fragment is added as "TAB0". After a restore, tab 0 is
            // shown and any other restored tab is hidden.
            if (f == null){
                ft = fm.beginTransaction();
                ft.add(viewResId, defaultFragment, "TAB0");
                ft.commit();
                fragments.put(0,defaultFragment);
            } else {
                selectTab(0);
            }

            updateTabSelection(0);

            for (int i = 0; i < tabs.getChildCount(); i++) {
                View child = tabs.getChildAt(i);
                child.setOnClickListener(this);
            }
        }

        /**
         * 仅显示目标fragment，其余隐藏
         *
         * @param index
         */
        public void selectTab(int index) {
            //hide所有Fragment
            Set<Integer> keys = fragments.keySet();
            // Each fragment gets its own committed transaction, animated by buildTransaction.
            // currentIndex is updated only afterwards, so the direction is judged against the tab
            // that was showing.
            for (Integer key : keys) {
                Fragment f = fragments.get(key);
                FragmentTransaction ft = buildTransaction(index);
                if (index == key) {
                    ft.show(f);
                } else {
                    ft.hide(f);
                }
                ft.commit();
            }
            currentIndex = index;
        }

        private FragmentTransaction buildTransaction(int index) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // For example, going from tab 0 to tab 1 slides left, and going from 1 to 0 slides
            // right. Reselecting the same index also uses the right slide.
            if(index > currentIndex){
                ft.setCustomAnimations(R.anim.o2o_slide_left_in,R.anim.o2o_slide_left_out);
            }else{
                ft.setCustomAnimations(R.anim.o2o_slide_right_in,R.anim.o2o_slide_right_out);
            }

            return ft;
        }

        public Fragment getCurrentFragment() {
            return fragments.get(currentIndex);
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View child = tabs.getChildAt(i);
                if (child == v) {
                    if (fragments.get(i) == null) {
                        switch (i) {
                            case 1:
                                fragments.put(i, new ReplyCommentsFragment());
                                break;
                        }
                    }

                    Fragment f = fragments.get(i);
                    LogUtil.logDebug("lin", "tab stacks fragment=" + f);
                    FragmentTransaction ft = buildTransaction(i);
                    // Hiding and showing a fragment does not run its pause or resume callbacks, so
                    // they are called directly on the outgoing and returning fragments.
                    getCurrentFragment().onPause();

                    if (f.isAdded()) {
                        f.onResume();
                    } else {
                        // It is added under "TAB" plus its index, so the restore loop in the
                        // constructor can find it later.
                        ft.add(containerId, f, "TAB" + i);
                    }
                    ft.commit();

                    selectTab(i);
                    updateTabSelection(i);
                }
            }
        }

        /**
         * Tab looks are driven by each child's selected state, with exactly the child at index i
         * marked.
         */
        private void updateTabSelection(int i) {
            LogUtil.logDebug("lin", "changeSelectedTab index=" + i);
            for (int j = 0; j < tabs.getChildCount(); j++) {
                View child = tabs.getChildAt(j);
                if (i == j) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }
    }
}
