/*
 * Shows a photo wall for either a scene or a spot. Each static starter puts one id and the initial
 * items into the intent. initData reads them back, passes the items to a HappyPreviewFragment as
 * its "imgs" argument, and places the fragment in main_content. The fragment builds each page
 * request from the host activity's sceneId and spotId, so it only works while attached to this
 * activity.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;

import java.util.ArrayList;

import unnamed.PhotoWallFragment;
import unnamed.RequestInfo;

public class ActivityHappyPreview extends BaseO2OActivity {
    public PhotoWallFragment previewFragment;
    private String sceneId;
    private String spotId;


    private ArrayList<BaseItemPicWall> items;

    /**
     * Only "scene_id" is set, so spotId reads back as null in initData.
     */
    public static void startWithScene(Context context, String sceneId, ArrayList<? extends BaseItemPicWall> items) {
        Intent intent = new Intent(context, ActivityHappyPreview.class);
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("wall_items", items);
        context.startActivity(intent);
    }

    /**
     * Only "spot_id" is set, so sceneId reads back as null in initData.
     */
    public static void startWithSpot(Context context, String spotId, ArrayList<? extends BaseItemPicWall> items) {
        Intent intent = new Intent(context, ActivityHappyPreview.class);
        intent.putExtra("spot_id", spotId);
        intent.putExtra("wall_items", items);
        context.startActivity(intent);
    }

    @SuppressLint("ValidFragment")
    public static class HappyPreviewFragment extends PhotoWallFragment {
        @Override
        protected RequestInfo buildRequest() {
            ActivityHappyPreview host = (ActivityHappyPreview) getActivity();
            // One of the two ids is null when the screen was opened through a starter. page comes
            // from PhotoWallFragment.
            return host.adapterHelper.buildHappyTimeRequest(host.sceneId, host.spotId, page);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_o2o_scenic_happy_preview);
    }

    @Override
    protected void initData() {
        sceneId = getIntent().getStringExtra("scene_id");
        spotId = getIntent().getStringExtra("spot_id");
        // This is an unchecked cast of the serialized list that the starters put under
        // "wall_items".
        items = (ArrayList<BaseItemPicWall>) getIntent().getSerializableExtra("wall_items");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        previewFragment= new HappyPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", items);
        previewFragment.setArguments(bundle);
        // replace removes any fragment already in main_content before this one is shown.
        ft.replace(R.id.main_content, previewFragment);
        ft.commit();
    }


    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        // The right header text is set to "欢乐时光", on top of the base styling applied first.
        navViews.rightText.setText("欢乐时光");
    }
}
