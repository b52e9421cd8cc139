/*
 * Keeps the views of one order history row, from the unread count to the two status texts; every
 * field starts null.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the order history list (DiagnoseHistoryV4Adapter).
 */
class ViewHolder {
	TextView unreadNum;
	ImageView docImg;
	TextView docName;
	TextView result;
	TextView department;
	TextView time;
	TextView status;
	TextView statusUnfinished;
}
