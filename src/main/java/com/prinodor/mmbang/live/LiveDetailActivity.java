/*
 * Shows no UI of its own: onCreate hands its intent to UrlCtrlUtil.gotoZhiboPlay and then finishes
 * at once, so this activity never stays on the back stack.
 */
package com.prinodor.mmbang.live;

import android.app.Activity;
import android.os.Bundle;

import com.prinodor.mmbang.common.UrlCtrlUtil;

/**
 * Opens the live show that its intent names (extras "live_id", "type", "cover") in the live player
 * of the partner SDK, then closes.
 */
public class LiveDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UrlCtrlUtil.gotoZhiboPlay(this, getIntent());
        finish();
    }
}
