/*
 * Formats and parses dates with shared or one-off SimpleDateFormat instances, always through
 * formatWith and parseWith, and counts calendar days in the default time zone. Shared formats are
 * guarded by locking on the format object itself, so any other code using them must lock the same
 * object. Null or empty input gives "" or null rather than an exception.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and date arithmetic. The shared formats are not thread-safe on their own, so
 * formatWith and parseWith lock the format they use.
 */
public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** Dates as "20240305". */
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /** Dates as "2024-03-05". */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
    /** Times as "2024-03-05 08:30". */
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** Days as "03月05日". */
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** Months as "202403". */
    public static final SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM", Locale.CHINA);

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatWith(SimpleDateFormat format, Date date) {
        if (date == null) {
            return "";
        }
        // Locking the format serialises threads that share an instance. A one-off format made by
        // the caller is never contended.
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * The date that text holds in format, or null.
     */
    public static Date parseWith(SimpleDateFormat format, String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        synchronized (format) {
            try {
                // parse reads from the start of the text and ignores anything after a complete
                // date; a ParseException becomes null.
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    public static Date parseDate(String pattern, String text) {
        return parseWith(new SimpleDateFormat(pattern, Locale.CHINA), text);
    }

    /**
     * Reads "2024-03-05" (or "2024-3-5"), or a compact "20240305"; null for other text.
     */
    public static Date parseDate(String text) {
        Date date = parseWith(dateFormat, text);
        // Order matters: the dashed format is tried first, and text it rejects, such as
        // "20240305", falls back to the compact format.
        return date != null ? date : parseWith(compactDateFormat, text);
    }

    public static Calendar parseCalendar(SimpleDateFormat format, String text) {
        // The calendar starts from now, so text that does not parse gives the current date and
        // time, not null.
        Calendar calendar = Calendar.getInstance();
        Date date = parseWith(format, text);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Milliseconds of "2024-03-05 00:00:00", or 0 for other text.
     */
    public static long parseToMillis(String text) {
        Date date = parseDate("yyyy-MM-dd HH:mm:ss", text);
        // Unparsable text also gives 0, so a caller cannot tell it apart from the epoch instant.
        return date == null ? 0 : date.getTime();
    }

    public static String formatCompactDate(Calendar calendar) {
        return formatWith(compactDateFormat, calendar.getTime());
    }

    public static String formatDate(Date date) {
        return formatWith(dateFormat, date);
    }

    /**
     * "2024-03-05 08:30:00".
     */
    public static String format(Date date) {
        return formatWith(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA), date);
    }

    /**
     * "03-05".
     */
    public static String formatShortDate(Date date) {
        return formatWith(new SimpleDateFormat("MM-dd", Locale.CHINA), date);
    }

    /**
     * Seconds since the epoch, as text, in the given pattern; "" for text that is no number.
     */
    public static String formatUnixSeconds(String seconds, String pattern) {
        try {
            // Seconds are multiplied by 1000 to get Date's milliseconds, so "1700000000" becomes
            // 1,700,000,000,000 ms. trim drops surrounding spaces, and null or non-numeric text
            // ends in the catch.
            return formatWith(new SimpleDateFormat(pattern, Locale.CHINA), new Date(Long.parseLong(seconds.trim()) * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Whole calendar days from start to end (negative when end is earlier).
     */
    public static int daysBetween(Date start, Date end) {
        Calendar a = startOfDay(start);
        Calendar b = startOfDay(end);
        // Adding each date's zone and daylight offsets counts in local wall-clock time. A span
        // that crosses a daylight change, 71 or 73 real hours, still comes out as 3 days.
        long offsetA = a.getTimeInMillis() + a.get(Calendar.ZONE_OFFSET) + a.get(Calendar.DST_OFFSET);
        long offsetB = b.getTimeInMillis() + b.get(Calendar.ZONE_OFFSET) + b.get(Calendar.DST_OFFSET);
        return (int) Math.round((offsetB - offsetA) / (double) DAY_MILLIS);
    }

    public static boolean isSameDay(Date a, Date b) {
        // A null date gives false without calling daysBetween, which needs both dates.
        return a != null && b != null && daysBetween(a, b) == 0;
    }

    public static long getTodayStartMillis() {
        return startOfDay(new Date()).getTimeInMillis();
    }

    public static long getTodayEndMillis() {
        // This is the last millisecond of today: midnight plus one day, less 1 ms.
        return getTodayStartMillis() + DAY_MILLIS - 1;
    }
}
