/*
 * Hosts a SecondFloorListView whose pull gestures drive two callbacks. A plain pull refresh only
 * ends its animation two seconds later. A pull to the second floor opens a web page through
 * WebViewDispatcher and slides it in from the top.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.widget.pulltorefreshview.SecondFloorListView;

import unnamed.SecondFloorAdapter;

/**
 * H5二楼的界面
 */
public class SecondFloorActivity extends BaseActivity implements SecondFloorListView.IPullListViewListener {


    SecondFloorListView secondFloorListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_floor);
        secondFloorListView = (SecondFloorListView) findViewById(R.id.second_floor_listview);
        secondFloorListView.setAdapter(new SecondFloorAdapter(this));
        secondFloorListView.setPullListViewListener(this);
    }

    @Override
    public void onListViewRefresh() {
        Log.e("1111111", "onListViewRefresh");

        // The Handler is created on the main thread, so stopRefresh runs there after 2000 ms.
        // Nothing is reloaded in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondFloorListView.stopRefresh();
            }
        }, 2000);
    }


    @Override
    public void onListViewLoadMore(int type) {
    }

    @Override
    public void onSecondFloor() {
        Log.e("1111111", "onSecondFloor");
        WebViewDispatcher.open(this, false, "http://10.192.74.58:8020/25hours/index.html?__hbt=1499652034367", null);
        // Runs right after the web screen starts, so the top-in enter animation replaces the
        // default one. An exit animation of 0 means none.
        overridePendingTransition(R.anim.activity_in_top_botton, 0);

    }
}
