/*
 * View references for one voice row from the doctor, including the unread dot that a click hides.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one DoctorAudio row of the chat list (MsgListAdapter).
 */
class DoctorAudioHolder {
	TextView duration;
	ImageView playAnim;
	RelativeLayout audioSource;
	ImageView doctorImg;
	TextView sendTime;
	ImageView unreadPoint;

	DoctorAudioHolder(MsgListAdapter adapter) {
	}
}
