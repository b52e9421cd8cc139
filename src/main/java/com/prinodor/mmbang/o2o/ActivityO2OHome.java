/*
 * Home screen with two tabs, favourites and the personal center, both built for the signed-in user
 * and run by TabController over fragmentMap. The tab to open comes from the "tab_index" extra, a
 * saved state overrides it, and the value is saved again on onSaveInstanceState. When the intent
 * says there is no baby profile, a dialog offers to open the baby editor. Fragments can adjust the
 * shared title bar through setTitleBar and open a new topic through startCreateTopic.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyEditActivity;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;

import java.util.HashMap;

import unnamed.FavoriteScenicFragment;
import unnamed.PersonCenterFragment;
import unnamed.TabController;
import unnamed.AppUtil;

public class ActivityO2OHome extends BaseO2OActivity {

    private LinearLayout tabsLayout;
    public HashMap<Integer,Fragment> fragmentMap;
    private int tabIndex;

    TabController tabController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //先读取序列化的数据
        tabIndex = getIntent().getIntExtra("tab_index",0);
        // A saved index wins over the extra, so recreation keeps the tab that was showing. It is
        // read before super.onCreate so the value is in place for the tab setup.
        if(savedInstanceState != null){
            tabIndex = savedInstanceState.getInt("tab_index");
        }

        super.onCreate(savedInstanceState);

        // 判断有没有宝宝
        boolean isHasBaby = getIntent().getBooleanExtra("isHasBaby", true);
        if (!isHasBaby) {
            new AlertDialog.Builder(this).setPositiveButton("现在填", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startActivity(new Intent(ActivityO2OHome.this, BabyEditActivity.class).putExtra("action", 1));
                        }
                    }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    }).setMessage("您还未填写宝宝资料！")
                    .setTitle("提示")
                    .create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the shared map so it holds no fragments once the screen is gone.
        if(fragmentMap != null){
            fragmentMap.clear();
        }
    }



    @Override
    protected void initViews() {
        setContentView(R.layout.activity_o2o_newhome);
        tabsLayout = (LinearLayout)findViewById(R.id.tabs_ll);
    }

    public void setTitleBar(String title,boolean showLeft,String rightTitle,View.OnClickListener rightListener){
        // The right button is visible only when there is both a label and a listener. The text and
        // the listener are still assigned in either case.
        if(!TextUtils.isEmpty(rightTitle) && rightListener != null){
            navViews.rightContainer.setVisibility(View.VISIBLE);
        }else{
            navViews.rightContainer.setVisibility(View.GONE);
        }
        navViews.rightText.setText(rightTitle);
        navViews.rightContainer.setOnClickListener(rightListener);
        if(showLeft){
            navViews.leftIcon.setVisibility(View.VISIBLE);
        }else{
            navViews.leftIcon.setVisibility(View.GONE);
        }
        setTitle(title);
    }

    @Override
    protected void initData() {
        // The map is reused if present. Entries 0 and 1 are overwritten on each call.
        if(fragmentMap == null){
            fragmentMap = new HashMap<>();
        }
        fragmentMap.put(0, tabFragment(new FavoriteScenicFragment(), "收藏"));
        fragmentMap.put(1, tabFragment(new PersonCenterFragment(), "我的"));
        tabController = new TabController(this, fragmentMap, R.id.tab_content, tabsLayout,tabIndex);

    }

    /** A tab's fragment: its title for the tab bar, the signed-in user for its lists. */
    private Fragment tabFragment(Fragment fragment, String title) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putLong("user_id", getApp().getLoginUserId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps tabIndex current so that onSaveInstanceState stores the tab that is showing.
     */
    public void setTabIndex(int index){
        tabIndex = index;
    }
    public int getTabIndex(){
        return tabIndex;
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        // The right button gets 10dp of right padding, converted to pixels for this screen.
        navViews.rightContainer.setPadding(0,0, AppUtil.dip2px(this, 10),0);
    }

    public void startCreateTopic(String bangId) {
        // An empty or null group id does nothing.
        if (!TextUtils.isEmpty(bangId)) {
            Intent i = new Intent();
            i.setClass(this, CreateTopicInputActivity.class);
            i.putExtra("bangId", bangId);
            startActivity(i);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab_index",tabIndex);
    }

}
