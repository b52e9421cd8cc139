/*
 * Formats times with SimpleDateFormat in the default locale and time zone, creating a new
 * formatter on every call. convertDate and formatDateStr2Desc pick a pattern by comparing the year
 * and the day of year of the time with now, then format through getDateTimeByMillisecond.
 */
package com.calrevan.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    public static long getCurrTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDateByFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getDateTimeByMillisecond(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Time of a chat message: the clock time today, else month, day and time, else the full date.
     */
    public static String convertDate(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String format;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            format = dateFormatYMDHM;
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            format = "MM-dd HH:mm";
        } else {
            format = "HH:mm";
        }
        return getDateTimeByMillisecond(millis, format);
    }

    /**
     * Time of an order in a list: "刚刚", minutes or hours ago today, "昨天", else the date.
     */
    public static String formatDateStr2Desc(long millis) {
        long diff = System.currentTimeMillis() - millis;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // Counted within one year only: a time on the last day of the previous year fails sameYear
        // and shows as yyyy-MM-dd, not as yesterday.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        // diff >= 0 keeps a later-today time from reading as minutes ago; such a time falls
        // through to the MM-dd branch.
        if (sameYear && days == 0 && diff >= 0) {
            if (diff < 60 * 1000) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                // Integer division truncates: 125 s gives 2, and 59 min 59 s gives 59.
                return diff / (60 * 1000) + "分钟前";
            }
            // Example: 3 h 40 min ago gives 3.
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (sameYear && days == 1) {
            return "昨天";
        } else if (sameYear) {
            return getDateTimeByMillisecond(millis, "MM-dd");
        }
        return getDateTimeByMillisecond(millis, "yyyy-MM-dd");
    }
}
