/*
 * View references for one follow-up summary row: result, time and layout.
 */
package com.calrevan.sdk.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one FollowUp row of the chat list (MsgListAdapter).
 */
class FollowUpHolder {
	TextView summaryResult;
	TextView summaryTime;
	LinearLayout summaryLayout;

	FollowUpHolder(MsgListAdapter adapter) {
	}
}
