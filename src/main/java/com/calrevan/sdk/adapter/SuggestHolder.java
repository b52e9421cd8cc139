/*
 * Keeps the views of one Suggest row so the adapter can reuse them. The constructor ignores its
 * adapter argument, so every field starts null.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Suggest row of the chat list (MsgListAdapter).
 */
class SuggestHolder {
	TextView sendTime;
	ImageView doctorImg;
	TextView msgText;
	RelativeLayout msgLayout;

	SuggestHolder(MsgListAdapter adapter) {
	}
}
