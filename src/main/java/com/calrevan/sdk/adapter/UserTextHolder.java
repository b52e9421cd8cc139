/*
 * Keeps the avatar and text views of a user's text row; the constructor stores nothing.
 */
package com.calrevan.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one UserText row of the chat list (MsgListAdapter).
 */
class UserTextHolder {
	ImageView userImg;
	TextView userText;

	UserTextHolder(MsgListAdapter adapter) {
	}
}
