package com.prinodor.mmbang.widget.calendar;

import android.view.View;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listener to listen to all events in the CaldroidFragment
 */
public abstract class CaldroidListener {

	/**
	 * When user clicked on a date
	 */
	public abstract void onSelectDate(Date date, View view);
	

	/**
	 * Called with a cycle date string; the default does nothing, so subclasses override only the
	 * events they need.
	 */
	public void onDateChange(String cycleDate) {

	}

	/**
	 * Fired by the calendar layouts when collapsing (false) or expanding (true) the date item
	 * area.
	 */
	public void onDateItemShow(boolean show) {

	}

	public void onGetRowHeight(int rowHeight) {

	}

	/**
	 * Default is empty; the list passed is the same grid list the adapter renders.
	 */
	public void onSelectRow(DateTime selectDateTime, int selectRow, ArrayList<DateTime> mSelectDateInMonthsList) {
	}

	public void onChangeRowCount(int rowCount) {
		
	}

	/**
	 * When user long clicked on a date
	 */
	public void onLongClickDate(Date date, View view) {

	}

	public void onChangeMonth(int month, int year) {

	}

	/**
	 * When caldroid view is created
	 */
	public void onCaldroidViewCreated() {

	}
	
	public void onCaldroidViewFinished(){
		
	}

}
