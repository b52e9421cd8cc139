/*
 * Click handler for the user's own voice row. It passes the message's audio file and the row's
 * animation to the shared player, which toggles between playing and stopping.
 */
package com.calrevan.sdk.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.calrevan.sdk.coreflow.message.AudioMessage;

/**
 * Plays the user's voice message.
 */
class AudioPlayClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;
    private final AudioMessage message;
    private final AnimationDrawable animation;

    AudioPlayClickListener(MsgListAdapter adapter, AudioMessage message, AnimationDrawable animation) {
        this.adapter = adapter;
        this.message = message;
        this.animation = animation;
    }

    @Override
    public void onClick(View v) {
        MsgListClicks.playAudio(adapter, message.getAudioPath(), animation);
    }
}
