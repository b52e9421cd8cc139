/*
 * View references for one plain text message from the doctor.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one DoctorText row of the chat list (MsgListAdapter).
 */
class DoctorTextHolder {
	ImageView doctorImg;
	TextView doctorText;
	TextView sendTime;

	DoctorTextHolder(MsgListAdapter adapter) {
	}
}
