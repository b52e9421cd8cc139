/*
 * Converts between java.util.Date and date4j DateTime through the default Calendar, keeping only
 * the year, month and day in both directions.
 */
package com.prinodor.mmbang.widget.calendar;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Turns java.util.Date into date4j DateTime and back; a DateTime made here is a whole day
 * (midnight, no nanoseconds), so it can be used as a key for the calendar's day data.
 */
public class CalendarHelper {

	public static DateTime convertDateToDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar counts months from 0 and date4j counts them from 1, so Calendar.MONTH 0 becomes
		// month 1 here; convertDateTimeToDate subtracts the 1 again.
		return new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
	}

	public static Date convertDateTimeToDate(DateTime dateTime) {
		Calendar calendar = Calendar.getInstance();
		// clear() wipes the current time that getInstance filled in, so the milliseconds, which
		// set() leaves alone, come out zero.
		calendar.clear();
		calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), 0, 0, 0);
		return calendar.getTime();
	}
}
