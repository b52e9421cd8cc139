/*
 * Changes a NumberPicker's divider colour by replacing a private framework field through
 * reflection.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider colour can be set.
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context) {
		super(context);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The framework keeps the divider in the private field mSelectionDivider; it is replaced here. */
	public void setNumberPickerDividerColor(int color) {
		try {
			// If the field is absent or cannot be set on the running platform, the exception is
			// printed and the divider keeps its look. invalidate runs only after the replacement
			// succeeded.
			Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
			field.setAccessible(true);
			field.set(this, new ColorDrawable(color));
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
