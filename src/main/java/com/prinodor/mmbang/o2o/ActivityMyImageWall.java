/*
 * Shows one user's photo wall by hosting a PhotoWallFragment subclass that pages through that
 * user's images. initData reads "user_id" and any preloaded "wall_items" from the intent, hands
 * the items to the fragment as "imgs", and places the fragment in main_content. The fragment reads
 * userId back through its host for each page request and for its empty text. Back presses go to
 * the fragment first.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;

import java.util.ArrayList;

import unnamed.RequestInfo;
import unnamed.PhotoWallFragment;
import unnamed.AppUtil;

public class ActivityMyImageWall extends BaseO2OActivity {
    private long userId;
    private ArrayList<BaseItemPicWall> wallItems;

    public PhotoWallFragment photoWallFragment;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_o2o_scenic_happy_preview);
    }

    @Override
    protected void initData() {
        // userId is 0 when the extra is missing. A missing item list becomes an empty one, so the
        // fragment always gets a list.
        userId = getIntent().getLongExtra("user_id", 0);
        wallItems = (ArrayList<BaseItemPicWall>) getIntent().getSerializableExtra("wall_items");

        if(wallItems == null){
            wallItems = new ArrayList<>();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        photoWallFragment = new MyImageWallFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", wallItems);
        photoWallFragment.setArguments(bundle);
        ft.replace(R.id.main_content, photoWallFragment);
        ft.commit();
    }

    /** The shown user's pictures; a public static class, as the fragment manager re-creates it by name. */
    public static class MyImageWallFragment extends PhotoWallFragment {
        @Override
        protected RequestInfo buildRequest() {
            // page comes from the base fragment. Each request pairs the access token with the
            // host's userId.
            ActivityMyImageWall host = (ActivityMyImageWall) getActivity();
            return host.adapterHelper.userImageWall(AppUtil.getAccessToken(host), host.userId, page);
        }

        @Override
        protected String getEmptyText() {
            ActivityMyImageWall host = (ActivityMyImageWall) getActivity();
            // When the wall belongs to the signed-in user, the empty text speaks to "you";
            // otherwise it speaks of "Ta".
            return host.userId == host.getApp().getUserInfo().user_id ? "亲，你还没有发表过照片哦~" : "Ta 还没有发表过照片哦~";
        }
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();

        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports that it did not consume the back
        // press.
        if(!photoWallFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
