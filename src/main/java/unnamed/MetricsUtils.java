/*
 * Static helpers for the metrics upload: building the POST parameters, converting between database
 * rows and requests, looking up server URLs, and deciding gzip.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.module.MetricsInfo;
import com.prinodor.mmbang.metrics.MetricsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计工具类
 */
public class MetricsUtils {

    public static Map<String, String> buildParams(List<MetricsRequest> metricsRequests) {
        Map<String, String> params = new HashMap<>();

        // The whole list goes as one JSON array under the data key; user_id is added only when a
        // user is logged in.
        String str = JSON.toJSONString(metricsRequests);

        params.put("data", str);

        if (MyApplication.getInstance().isLoggedIn())
            params.put("user_id", "" + MyApplication.getInstance().getUserInfo().user_id);


        return params;
    }

    /**
     * Only action, type and data are copied, so the requests built here carry no report policy. A
     * null list gives an empty list, not null.
     */
    public static List<MetricsRequest> toRequests(List<MetricsInfo> metricsInfos) {
        List<MetricsRequest> metricsRequests = null;
        if (metricsInfos == null) {
            metricsRequests = new ArrayList<>();
        } else {
            metricsRequests = new ArrayList<>(metricsInfos.size());
            MetricsRequest metricsRequest = null;
            for (MetricsInfo metricsInfo : metricsInfos) {
                metricsRequest = new MetricsRequest();
                metricsRequest.setAction(metricsInfo.getAction());
                metricsRequest.setType(metricsInfo.getType());
                metricsRequest.setData(metricsInfo.getData());
                metricsRequests.add(metricsRequest);
            }
        }

        return metricsRequests;
    }

    /**
     * The reverse conversion keeps the same three fields, so a row written back after a failed
     * send matches the row read out.
     */
    public static List<MetricsInfo> toInfos(List<MetricsRequest> metricsRequests) {
        List<MetricsInfo> metricsInfos = null;
        if (metricsRequests == null) {
            metricsInfos = new ArrayList<>();
        } else {
            metricsInfos = new ArrayList<>(metricsRequests.size());
            MetricsInfo metricsInfo = null;
            for (MetricsRequest metricsRequest : metricsRequests) {
                metricsInfo = new MetricsInfo();
                metricsInfo.setAction(metricsRequest.getAction());
                metricsInfo.setType(metricsRequest.getType());
                metricsInfo.setData(metricsRequest.getData());
                metricsInfos.add(metricsInfo);
            }
        }

        return metricsInfos;
    }

    public static String defaultServerUrl(Context context) {
        return AppConfig2.getInstance(context).getLogUrl();
    }

    /**
     * Returns the same source init uses as its fallback realtime URL.
     */
    public static String localServerUrl(Context context) {
        return AppConfig2.getInstance(context).getRealtimeLogUrl();
    }


    public static boolean isGzipEnabled(Context context) {
        boolean flag = true;
        // Debug builds never gzip; other builds follow the allow_metrics_gzip preference, which
        // defaults to true.
        if (AppConfig2.getInstance(context).isDebug()) {
            flag = false;
        } else {
            flag = AppPreferences.getNickNameFlag(context, "allow_metrics_gzip", true);
        }

        return flag;
    }
}
