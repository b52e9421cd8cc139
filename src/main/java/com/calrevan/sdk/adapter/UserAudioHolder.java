/*
 * Keeps the views of a user's audio row: the duration text, play animation, failed-send button and
 * progress bar. The constructor ignores its adapter argument, so all fields start null.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one UserAudio row of the chat list (MsgListAdapter).
 */
class UserAudioHolder {
	TextView firstSendTime;
	TextView sendTime;
	TextView duration;
	ImageView playAnim;
	RelativeLayout audioSource;
	ImageView userImg;
	ImageButton wrongStatus;
	ProgressBar progressBar;

	UserAudioHolder(MsgListAdapter adapter) {
	}
}
