/*
 * View references for one picture row from the doctor, including the unread dot that a click
 * hides.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one DoctorImage row of the chat list (MsgListAdapter).
 */
class DoctorImageHolder {
	TextView firstSendTime;
	TextView sendTime;
	ImageView doctorImg;
	RelativeLayout imageBg;
	ImageView image;
	ImageView unreadPoint;

	DoctorImageHolder(MsgListAdapter adapter) {
	}
}
