/*
 * Checks formatRelativeTime against times offset from now. Under a minute gives 刚刚 and a few
 * minutes give whole minutes. Older times give a clock time, then month and day, then the full
 * date, and the expected text is built here with SimpleDateFormat.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class RelativeTimeFormatterTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Formats in the JVM's default time zone and locale, so the expected strings match only if
     * formatRelativeTime does the same.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    @Test
    public void recentPostsShowMinutesOrJustNow() {
        long now = System.currentTimeMillis();

        assertEquals("刚刚", RelativeTimeFormatter.formatRelativeTime(now - 1000));
        // 150 000 ms is 2.5 minutes, shown as 2, so partial minutes are cut off rather than
        // rounded half up.
        assertEquals("2分钟前", RelativeTimeFormatter.formatRelativeTime(now - 150_000));
    }

    @Test
    public void olderPostsShowAClockTimeThenADate() {
        long now = System.currentTimeMillis();
        long hoursAgo = now - 3 * HOUR;
        long daysAgo = now - 2 * DAY;
        long monthAgo = now - 30 * DAY;

        assertEquals(format("HH:mm", hoursAgo), RelativeTimeFormatter.formatRelativeTime(hoursAgo));
        assertEquals(format("MM-dd HH:mm", daysAgo), RelativeTimeFormatter.formatRelativeTime(daysAgo));
        assertEquals(format("yyyy-MM-dd HH:mm", monthAgo), RelativeTimeFormatter.formatRelativeTime(monthAgo));
    }
}
