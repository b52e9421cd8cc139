/*
 * Keeps the views of a user's image row: the image, its background, the failed-send button and the
 * progress bar. The constructor ignores its adapter, so the fields start null.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one UserImage row of the chat list (MsgListAdapter).
 */
class UserImageHolder {
	TextView firstSendTime;
	TextView sendTime;
	ImageView userImg;
	RelativeLayout imageBg;
	ImageView image;
	ImageButton wrongStatus;
	ProgressBar progressBar;

	UserImageHolder(MsgListAdapter adapter) {
	}
}
