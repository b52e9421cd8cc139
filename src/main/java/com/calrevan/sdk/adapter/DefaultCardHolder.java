/*
 * View references for one card row, kept so the adapter can rebind the row without looking its
 * views up again.
 */
package com.calrevan.sdk.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one DefaultCard row of the chat list (MsgListAdapter).
 */
class DefaultCardHolder {
	TextView title;
	TextView text;
	LinearLayout cardLayout;

	DefaultCardHolder(MsgListAdapter adapter) {
	}
}
