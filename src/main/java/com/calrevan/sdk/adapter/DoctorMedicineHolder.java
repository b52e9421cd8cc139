/*
 * View references for one row that shows a medicine the doctor sent.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one DoctorMedicine row of the chat list (MsgListAdapter).
 */
class DoctorMedicineHolder {
	ImageView doctorImg;
	TextView medicineName;
	TextView sendTime;

	DoctorMedicineHolder(MsgListAdapter adapter) {
	}
}
