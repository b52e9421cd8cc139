/*
 * Shows the weekday labels as ordinary adapter items that can never be clicked or selected.
 */
package com.prinodor.mmbang.widget.calendar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The row of weekday names above the calendar, each in the given TextView layout.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

	public WeekdayArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Returning false here makes the adapter view ask isEnabled for each item, and that also
	 * answers false, so no label reacts to a tap.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
