/*
 * View references for one prescription row from the user, with its delete and error-status
 * buttons.
 */
package com.calrevan.sdk.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one Medicine row of the chat list (MsgListAdapter).
 */
class MedicineHolder {
	ImageView userImg;
	TextView medicineText;
	Button deleteButton;
	ImageButton wrongStatus;
	TextView firstSendTime;
	TextView sendTime;

	MedicineHolder(MsgListAdapter adapter) {
	}
}
