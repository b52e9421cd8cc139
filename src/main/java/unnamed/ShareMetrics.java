/*
 * Records share analytics through MetricsManager. Clicks go to recordClick as common_share_click,
 * and success, fail and cancel outcomes go to recordNormal as common_share_result with a result
 * tag. createShareListener adapts these calls to ShareEventListener so a share flow can report
 * them directly. Every event carries page, url, data id, position, channel name and a millisecond
 * timestamp.
 */
package unnamed;

import com.prinodor.mmbang.test.MMBShareResult;
import com.prinodor.mmbang.test.MMBShareType;

import java.util.HashMap;
import java.util.Map;

public class ShareMetrics {
    public static ShareEventListener createShareListener(final String pageName,
                                                         final String dataId,
                                                         final int position) {
        // Every callback logs an empty url and ignores the share result and message; onStart
        // counts as the click.
        return new ShareEventListener() {
            @Override
            public void onStart(MMBShareType shareType) {
                logShareClick(shareType, pageName, "", dataId, position);
            }

            @Override
            public void onSuccess(MMBShareResult shareResult, MMBShareType shareType) {
                logShareSuccess(shareType, pageName, "", dataId, position);
            }

            @Override
            public void onFail(MMBShareResult shareResult, MMBShareType shareType, String message) {
                logShareFail(shareType, pageName, "", dataId, position);
            }

            @Override
            public void onCancel(MMBShareResult shareResult, MMBShareType shareType, String message) {
                logShareCancel(shareType, pageName, "", dataId, position);
            }
        };
    }

    /**
     * Overloads without dataId log it as an empty string.
     */
    public static void logShareClick(MMBShareType shareType, String pageName, String url, int position) {
        logShareClick(shareType, pageName, url, "", position);
    }

    public static void logShareClick(MMBShareType shareType, String pageName, String url, String dataId, int position) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("page_name", pageName);
        tags.put("url", url);
        tags.put("data_id", dataId);
        tags.put("position", position);
        // shareType must not be null, or getName throws NullPointerException.
        tags.put("channel", shareType.getName());
        // timespan is the wall-clock time of logging in milliseconds, not a duration.
        tags.put("timespan", System.currentTimeMillis());

        MetricsManager.getInstance().recordClick("common_share_click", tags);

    }

    public static void logShareSuccess(MMBShareType shareType, String pageName, String url, int position) {
        logShareResult(shareType, pageName, url, "", position, "success");
    }

    public static void logShareSuccess(MMBShareType shareType, String pageName, String url, String dataId, int position) {
        logShareResult(shareType, pageName, url, dataId, position, "success");
    }

    public static void logShareFail(MMBShareType shareType, String pageName, String url, int position) {
        logShareResult(shareType, pageName, url, "", position, "fail");
    }

    public static void logShareFail(MMBShareType shareType, String pageName, String url, String dataId, int position) {
        logShareResult(shareType, pageName, url, dataId, position, "fail");
    }

    public static void logShareCancel(MMBShareType shareType, String pageName, String url, int position) {
        logShareResult(shareType, pageName, url, "", position, "cancel");
    }

    public static void logShareCancel(MMBShareType shareType, String pageName, String url, String dataId, int position) {
        logShareResult(shareType, pageName, url, dataId, position, "cancel");
    }

    /**
     * type becomes the result tag; the wrappers pass success, fail or cancel, so logShareFail, for
     * example, records result fail under common_share_result.
     */
    public static void logShareResult(MMBShareType shareType, String pageName, String url, String dataId, int position, String type) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("page_name", pageName);
        tags.put("url", url);
        tags.put("data_id", dataId);
        tags.put("position", position);
        tags.put("channel", shareType.getName());
        tags.put("result", type);
        tags.put("timespan", System.currentTimeMillis());

        MetricsManager.getInstance().recordNormal("common_share_result", tags);

    }

}
