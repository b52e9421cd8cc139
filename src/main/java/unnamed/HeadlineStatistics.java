/*
 * Turns home feed events into metric records. Item events share one tag map built by itemTags.
 * Exposures and stays add a duration and are sent as exposures. Refresh and second-floor events
 * carry only a time stamp, plus the target for the second floor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The home feed's metrics: item clicks, how long an item was seen, refreshes and the second floor. */
public class HeadlineStatistics {

    private static final String ITEM = "home_headline_item";

    private static Map<String, Object> itemTags(String id, int templateId, int position, String targetUrl, Object extent) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("id", id);
        tags.put("template_id", templateId);
        tags.put("position", position);
        tags.put("target_url", targetUrl);
        // The extend tag is left out entirely when there is no extra data, rather than stored as
        // null.
        if (extent != null) {
            tags.put("extend", extent);
        }
        // Each record carries the time it was built, in epoch milliseconds.
        tags.put("timespan", System.currentTimeMillis());
        return tags;
    }

    public static void logClick(String id, int position, int templateId, String targetUrl, Object extent) {
        // logClick takes position before templateId, unlike itemTags, so the two arguments are
        // swapped back here.
        MetricsManager.getInstance().recordClick(ITEM, itemTags(id, templateId, position, targetUrl, extent));
    }

    /** An item left the screen after being seen for duration ms. */
    public static void logExposure(String id, int templateId, int position, long duration, String targetUrl, Object extent) {
        Map<String, Object> tags = itemTags(id, templateId, position, targetUrl, extent);
        tags.put("duration", duration);
        MetricsManager.getInstance().recordExposure(ITEM, tags);
    }

    /** The item on screen when the feed was left had been seen for duration ms. */
    public static void reportHeadlineStay(String id, int templateId, int position, long duration, String targetUrl, Object extent) {
        // A stay is recorded exactly like an exposure, under the same item event name.
        logExposure(id, templateId, position, duration, targetUrl, extent);
    }

    public static void logRefresh() {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_headline_refresh", tags);
    }

    public static void reportSecondFloor(String targetUrl) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("target_url", targetUrl);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_second_floor", tags);
    }
}
