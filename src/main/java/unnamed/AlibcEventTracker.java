/*
 * Turns commerce and home-screen events into tag maps and hands them to one of two sinks:
 * MetricsManager (recordNormal, recordClick or recordExposure) or LogMetricsUtils page views. Most
 * MetricsManager events take their name from a string resource, resolved through the shared
 * appContext. A Show method and its Click twin use the same name and the same tags, so only the
 * record method tells an exposure from a click. Nearly every MetricsManager call also adds the
 * current wall-clock time in milliseconds under timespan.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.HashMap;
import java.util.Map;

public final class AlibcEventTracker {

    /**
     * Resolved once, when the class is first loaded, and then reused by every getString lookup
     * below, so a later change to the application instance is not seen here.
     */
    private static Context appContext = MyApplication.getInstance();

    /**
     * Recorded with recordNormal rather than as a click or an exposure. pid is stored under
     * zone_id, and timespan is the time of the call in milliseconds, not a duration.
     */
    public static void trackPaySuccess(String productId, String pid) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("product_id", productId);
        tags.put("zone_id", pid);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("pay_success", tags);
    }

    /**
     * Same tag layout as trackPaySuccess with only the event name changed, so the two events can
     * be joined on product_id and zone_id.
     */
    public static void trackAddCartSuccess(String productId, String pid) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("product_id", productId);
        tags.put("zone_id", pid);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("add_cart_success", tags);
    }

    /**
     * Page views go through LogMetricsUtils instead of MetricsManager and carry no timespan.
     * num_iid is reported under product_id.
     */
    public static void trackProductDetails(String num_iid, String pid) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("product_id", num_iid);
        extras.put("zone_id", pid);
        LogMetricsUtils.trackPageViewWithExtras("alibc_product_details", extras);
    }


    /**
     * contentId is stored as a boxed Integer under content_id, the same key that
     * trackContentListAd and the content-list item events use.
     */
    public static void trackContentList(int contentId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("content_id", contentId);
        LogMetricsUtils.trackPageViewWithExtras("alibc_content_list", extras);
    }

    public static void trackCategoryView(int categoryId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("cat_id", categoryId);
        LogMetricsUtils.trackPageViewWithExtras("alibc_category", extras);
    }

    /**
     * Uses a literal event name, unlike the resource-based names further down. Its category key is
     * cat_id, the same as trackCategoryView, and unlike the result events.
     */
    public static void trackCategoryClick(int catId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("cat_id", catId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("alibc_category_click", tags);
    }

    public static void trackSeckillClick(String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        // The event name is looked up on every call, so a change to the resource takes effect
        // without touching this method.
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_seckill), tags);
    }

    /**
     * position is reported exactly as given. The pager in AlibcHomeTabFragment passes its
     * zero-based index plus one, so the first tab is reported as 1.
     */
    public static void trackTabClick(int tab_id, int position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab), tags);
    }

    /**
     * Shares its event name and tag set with trackTabBannerClick, and recordExposure is what
     * separates the two. Keep both tag sets identical when editing either one, so exposures and
     * clicks stay comparable.
     */
    public static void trackTabBannerShow(int tab_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_banner), tags);
    }

    public static void trackTabBannerClick(int tab_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_banner), tags);
    }

    /**
     * Callers pass a zero-based index and this method converts it to one-based, so index 0 is
     * reported as position 1. The tab and banner methods do not add this offset.
     */
    public static void trackToolboxShow(int tab_id, int item_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("item_id", item_id);
        tags.put("position", position + 1);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_toolbox), tags);
    }

    public static void trackToolboxClick(int tab_id, int item_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("item_id", item_id);
        tags.put("position", position + 1);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_toolbox), tags);
    }

    /**
     * Adds the same +1 offset as the toolbox events, so callers must pass a zero-based index here
     * too.
     */
    public static void trackRedpointShow(int tab_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position + 1);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_redpoint), tags);
    }

    public static void trackRedpointClick(int tab_id, int position, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position + 1);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_redpoint), tags);
    }

    /**
     * Both position and column are reported without any offset. The caller decides their base.
     */
    public static void trackPromotionShow(int tab_id, int position, int column, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("column", column);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_promotion), tags);
    }

    public static void trackPromotionClick(int tab_id, int position, int column, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("column", column);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_promotion), tags);
    }

    public static void trackFullColumnShow(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_fullcolumn), tags);
    }

    public static void trackFullColumnClick(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_fullcolumn), tags);
    }

    public static void trackCouponShow(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_coupon), tags);
    }

    public static void trackCouponClick(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_coupon), tags);
    }

    /**
     * position is a String in this event, whereas the other events use an int, so the tag value
     * type differs for this event name.
     */
    public static void trackCouponChange(int tab_id, String position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("position", position);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_coupon_change), tags);
    }

    /**
     * extend is added only when it is non-null. The key is then missing rather than mapped to
     * null, which a HashMap would otherwise accept.
     */
    public static void trackSpecialTopicShow(int tab_id, String type, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("type", type);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_specialtopic), tags);
    }

    public static void trackSpecialTopicClick(int tab_id, String type, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("type", type);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_specialtopic), tags);
    }

    public static void trackAlbumShow(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_home_tab_album), tags);
    }

    public static void trackAlbumClick(int tab_id, String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab_id", tab_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_home_tab_album), tags);
    }

    /**
     * Exposure only. The content-list ad has no matching click method in this class.
     */
    public static void trackContentListAd(int content_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("content_id", content_id);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_contentlist_ad), tags);
    }

    /**
     * position is passed through unchanged. The extend key follows the same add-only-when-non-null
     * rule as the special-topic events.
     */
    public static void trackContentListItemShow(int position, int content_id, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("content_id", content_id);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_contentlist_item), tags);
    }

    public static void trackContentListItemClick(int position, int content_id, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("content_id", content_id);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_contentlist_item), tags);
    }

    /**
     * A search submission is recorded as a click carrying only the keyword and timespan, with no
     * position or target.
     */
    public static void trackSearch(String keyword) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("keyword", keyword);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_search_search), tags);
    }

    public static void trackSearchResultShow(int position, String keyword, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("keyword", keyword);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_search_result), tags);
    }

    public static void trackSearchResultClick(int position, String keyword, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("keyword", keyword);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_search_result), tags);
    }

    /**
     * catId is stored under category_id, while trackCategoryView and trackCategoryClick use
     * cat_id. Queries must use the key that matches the event.
     */
    public static void trackCategoryResultShow(int position, int catId, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("category_id", catId);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(appContext.getString(R.string.mt_alibc_category_result), tags);
    }

    public static void trackCategoryResultClick(int position, int catId, String target_url, Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", position);
        tags.put("category_id", catId);
        tags.put("target_url", target_url);
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_category_result), tags);
    }

    /**
     * sort and order are recorded as the raw strings they were passed as, with no checking or
     * mapping.
     */
    public static void trackCategoryOrder(String sort, String order) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("sort", sort);
        tags.put("order", order);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(appContext.getString(R.string.mt_alibc_category_order), tags);
    }

}
