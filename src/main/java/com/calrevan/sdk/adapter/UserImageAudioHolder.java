/*
 * Keeps the views of a user's image-with-audio row: its image, duration and failed-send button.
 * The constructor ignores the adapter, so every field stays null until the adapter sets it.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one UserImageAudio row of the chat list (MsgListAdapter).
 */
class UserImageAudioHolder {
	TextView firstSendTime;
	TextView sendTime;
	ImageView userImg;
	RelativeLayout imageBg;
	ImageView image;
	ImageButton wrongStatus;
	TextView duration;

	UserImageAudioHolder(MsgListAdapter adapter) {
	}
}
