/*
 * Holds one reminder's switch, repeat interval, time of day and text; each new instance starts
 * with the default interval and the current time.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

public class NoticeSettings {
    public boolean enabled;
    public boolean repeat;
    public int interval = defaultInterval;

    public int hour;
    public int minute;
    public Calendar time = Calendar.getInstance(Locale.getDefault());

    public String title;
    public String content;

    public static int defaultInterval = 5 * 60 * 1000;

}
