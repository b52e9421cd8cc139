/*
 * The exposure names report, reportShow and track all call trackExposure. The click names
 * reportClick, reportAdWatch, reportTracking and sendTracking all call trackClick. Both end in
 * hit, which sends a GET-style string request per URL.
 */
package unnamed;

import android.text.TextUtils;

import com.prinodor.mmbang.business.AdWatch;

import java.util.List;

/**
 * Reports an ad's exposure (its "imp" URLs) or click (its "click" URLs) by requesting each URL.
 */
public class TrackingUtil {

    private static void hit(List<String> urls) {
        // A watch without a list sends nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Empty or null URLs are skipped; a repeated URL is sent once per occurrence.
            if (!TextUtils.isEmpty(url)) {
                // Queued on the shared HttpClient2 with the request's other two arguments null.
                HttpClient2.getInstance().add(new StringResponseRequest(url, null, null));
            }
        }
    }

    public static void trackExposure(AdWatch watch) {
        if (watch != null) {
            hit(watch.imp);
        }
    }

    public static void trackClick(AdWatch watch) {
        if (watch != null) {
            hit(watch.click);
        }
    }

    public static void report(AdWatch watch) {
        trackExposure(watch);
    }

    public static void reportShow(AdWatch watch) {
        trackExposure(watch);
    }

    public static void track(AdWatch watch) {
        trackExposure(watch);
    }

    public static void reportClick(AdWatch watch) {
        trackClick(watch);
    }

    public static void reportAdWatch(AdWatch watch) {
        trackClick(watch);
    }

    public static void reportTracking(AdWatch watch) {
        trackClick(watch);
    }

    public static void sendTracking(AdWatch watch) {
        trackClick(watch);
    }
}
