/*
 * DatePickerDialog subclass whose constructor passes every value to DatePickerDialog; as there,
 * monthOfYear counts from 0.
 */
package com.prinodor.mmbang.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * DatePickerDialog for API 11 and later, whose DatePicker takes the minimum and maximum dates.
 */
public class HoneyCombDatePickerDialog extends DatePickerDialog {

	public HoneyCombDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
