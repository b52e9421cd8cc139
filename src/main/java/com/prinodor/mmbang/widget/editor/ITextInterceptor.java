/*
 * Callback that writes a paragraph's text into its EditText on the editor's behalf.
 */
package com.prinodor.mmbang.widget.editor;

import android.widget.EditText;

/**
 * Lets the editor's owner put text into a paragraph itself (to show emoticons, say).
 */
public interface ITextInterceptor {
	void setText(EditText editText, String text);
}
