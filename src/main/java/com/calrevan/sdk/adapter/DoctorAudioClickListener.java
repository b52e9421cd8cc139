/*
 * Click handler for a doctor's voice row. It marks the message read once, hides the unread dot,
 * then toggles playback through the shared player.
 */
package com.calrevan.sdk.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * Plays the doctor's voice message and marks it heard.
 */
class DoctorAudioClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;
    private final AudioMessage message;
    private final DoctorAudioHolder holder;
    private final AnimationDrawable animation;

    DoctorAudioClickListener(MsgListAdapter adapter, AudioMessage message, DoctorAudioHolder holder, AnimationDrawable animation) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
        this.animation = animation;
    }

    @Override
    public void onClick(View v) {
        // The cache is written only when the status actually changes, so replaying an
        // already-heard message saves nothing.
        if (message.getReadStatus() != BaseMessage.MessageStatusRead) {
            message.setReadStatus(BaseMessage.MessageStatusRead);
            ChatMessageCache.saveMessage(message);
        }
        // The dot view is null-checked, and it is hidden even when the message was already read.
        if (holder.unreadPoint != null) {
            holder.unreadPoint.setVisibility(View.GONE);
        }
        // Playback goes through the adapter's single recorder, so a tap while any recording plays
        // stops it instead.
        MsgListClicks.playAudio(adapter, message.getAudioPath(), animation);
    }
}
