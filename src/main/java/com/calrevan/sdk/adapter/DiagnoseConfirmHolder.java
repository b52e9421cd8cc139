/*
 * Holds the views a diagnosis-confirmation row fills: advice, result and time texts, and the
 * layouts that group them.
 */
package com.calrevan.sdk.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one DiagnoseConfirm row of the chat list (MsgListAdapter).
 */
class DiagnoseConfirmHolder {
	TextView adviceContent;
	TextView resultContent;
	TextView sendTime;
	TextView suggestNumber;
	TextView totalTime;
	LinearLayout titleLayout;
	RelativeLayout adviceLayout;

	DiagnoseConfirmHolder(MsgListAdapter adapter) {
	}
}
