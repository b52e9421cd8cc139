/*
 * Static helpers that build a new tag map on every call and hand it to MetricsManager. Each map
 * holds source, the current time in milliseconds and, for login outcomes, the login type. Clicks
 * go to recordClick under the given name; outcomes go to recordNormal as login_success or
 * login_failed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class LoginMetrics {

    public static void recordEvent(String metricsName, String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(metricsName, tags);
    }

    /**
     * 记录登录成功信息
     */
    public static void recordLoginSuccess(String source, String loginType) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("login_type", loginType);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("login_success", tags);
    }

    public static void recordLoginFailure(String source, String loginType) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("login_type", loginType);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("login_failed", tags);
    }
}
