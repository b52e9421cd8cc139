/*
 * View references for the doctor's introduction row: avatar, name, introduction text and a video
 * button.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one DoctorInfo row of the chat list (MsgListAdapter).
 */
class DoctorInfoHolder {
	TextView sendTime;
	ImageView doctorImg;
	TextView doctorName;
	TextView introduceText;
	ImageButton videoPlayer;

	DoctorInfoHolder(MsgListAdapter adapter) {
	}
}
