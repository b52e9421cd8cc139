/*
 * An EditText whose touch handling and pre-IME key handling run inside try/catch. An exception
 * thrown by the superclass is printed, and the event is reported as not handled instead of
 * crashing.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class FixedMeizuEditText extends EditText{

	public FixedMeizuEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FixedMeizuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedMeizuEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		try {
			flag = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// false is returned both when the superclass declines the key and when it throws.
		boolean flag = false;
		try {
			flag = super.onKeyPreIme(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	
}
