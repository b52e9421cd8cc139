package unnamed;

import android.content.Context;

/**
 * StatisticsUtil with the names its callers use.
 */
public class StatisticsTracker extends StatisticsUtil {

    public static void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static void track(Context context, String eventId) {
        trackEvent(context, eventId);
    }
}
