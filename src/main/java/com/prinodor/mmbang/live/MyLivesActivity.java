/*
 * Builds its only view in code, a centered TextView, with no layout and no data loading; both the
 * title and the empty message are fixed strings.
 */
package com.prinodor.mmbang.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The user's own live shows. The app keeps no list of them, so the screen says that there are
 * none to show.
 */
public class MyLivesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的直播");
        TextView emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无直播");
        setContentView(emptyView);
    }
}
