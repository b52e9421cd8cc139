/*
 * Formats a past timestamp in milliseconds as text relative to now, choosing the output by how
 * much time has elapsed.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeFormatter {

    public static String formatRelativeTime(long timeInPast) {
        long now = System.currentTimeMillis();

        String str = "";
        // Differences at or above this threshold get a full date with year; those above one day
        // but below it get month and day.
        if (now - timeInPast >= 1471228928) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");

            Date date = new Date(timeInPast);
            str = dateFormat.format(date);
        } else if (now - timeInPast > 86400000) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

            Date date = new Date(timeInPast);
            str = dateFormat.format(date);
        } else if (now - timeInPast > 86400000) { // > 1 day
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            Date date = new Date(timeInPast);
            str = "昨天 " + dateFormat.format(date);
        } else if (now - timeInPast > 3600000) { // > 1 hour
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            Date date = new Date(timeInPast);
            str = dateFormat.format(date);
        } else if (now - timeInPast > 60000) { // > 1 minute
            // Elapsed times between one minute and one hour give whole minutes, so 150000 ms
            // yields "2分钟前".
            int minute = (int) (now - timeInPast) / 60000;

            str = minute + "分钟前";
        } else {
            // A difference of one minute or less, including a negative one from a future
            // timestamp, lands here.
            str = "刚刚";
        }

        return str;
    }
}
