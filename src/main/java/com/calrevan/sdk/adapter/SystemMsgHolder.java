/*
 * Keeps a system row's time, text and status icon. The constructor ignores its adapter and sets no
 * field.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one SystemMsg row of the chat list (MsgListAdapter).
 */
class SystemMsgHolder {
	TextView sendTime;
	TextView msgText;
	ImageView statusIcon;

	SystemMsgHolder(MsgListAdapter adapter) {
	}
}
