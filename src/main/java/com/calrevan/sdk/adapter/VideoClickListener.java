/*
 * Click handler that plays the video whose path is the button's tag, using one VideoPlayManager
 * kept on the adapter.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

import com.calrevan.sdk.ui.manager.VideoPlayManager;

/**
 * The video button of a doctor row (tag: the video's path) plays the doctor's video.
 */
class VideoClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    VideoClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The player is made on the first click and stored on the adapter, so later clicks from
        // any row reuse the same player.
        if (adapter.avatarManager == null) {
            adapter.avatarManager = new VideoPlayManager();
        }
        adapter.avatarManager.play(adapter.activity, (String) v.getTag());
    }
}
