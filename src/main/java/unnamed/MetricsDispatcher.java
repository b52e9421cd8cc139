/*
 * Runs a background consumer thread that takes metrics requests from a shared blocking queue one
 * at a time and posts each to a server chosen by its report policy. For remote-notification
 * requests it reads channel and action from the request's JSON data and tracks pre-post, success
 * and failure events for the two recognised push channels. A failed post goes back to
 * MetricsManager with its policy set to AT_LAUNCH. The loop ends on a request with neither
 * realtime policy, or on interrupt once stopRequested is true.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.prinodor.mmbang.push.PushChannel;
import com.prinodor.mmbang.metrics.MetricsRequest;
import com.prinodor.mmbang.metrics.ReportPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class MetricsDispatcher extends Thread {

    private static final String TAG = MetricsDispatcher.class.getSimpleName();

    private final Context context;
    private MetricsConfiguration metricsConfiguration;
    private final BlockingQueue<MetricsRequest> requestQueue;

    /**
     * One sender per dispatcher, created with the same context and reused for every post.
     */
    private final HttpClient2 requestSender;

    public MetricsDispatcher(Context context, MetricsConfiguration metricsConfiguration, BlockingQueue<MetricsRequest> queue) {
        this.context = context;
        this.metricsConfiguration = metricsConfiguration;
        this.requestQueue = queue;

        this.requestSender = new HttpClient2(context);
    }

    /**
     * Read only after an interrupt: true makes run return, false makes it resume waiting on the
     * queue.
     */
    private volatile boolean stopRequested = false;

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Reused buffer that is cleared and refilled with the current request on each pass, so
        // buildParams always serialises exactly one request.
        final List<MetricsRequest> metrics = new ArrayList<MetricsRequest>();

        while (true) {

            MetricsRequest request;
            try {
                request = requestQueue.take();

                String serverUrl;
                // If configuration gives an empty or null URL, REALTIME requests fall back to the
                // default server URL and REALTIME_STATISTICS requests to the local one.
                if (request.getReportPolicy() == ReportPolicy.REALTIME) {
                    serverUrl = metricsConfiguration.getServerUrl();
                    if (TextUtils.isEmpty(serverUrl)) {
                        serverUrl = MetricsUtils.defaultServerUrl(this.context);
                    }
                } else if (request.getReportPolicy() == ReportPolicy.REALTIME_STATISTICS) {
                    serverUrl = metricsConfiguration.getRealtimeServerUrl();
                    if (TextUtils.isEmpty(serverUrl)) {
                        serverUrl = MetricsUtils.localServerUrl(this.context);
                    }
                } else {
                    // any other report policy stops the dispatcher
                    break;
                }

                final long startTime = System.currentTimeMillis();

                metrics.clear();
                metrics.add(request);
                Map<String, String> params = MetricsUtils.buildParams(metrics);
                // Empty defaults keep the equalsIgnoreCase checks below from failing when the
                // request is not a remote notification or its data cannot be parsed.
                String channel = "";
                String action = "";

                if (isRemoteNotification(request)) {
                    Map<String, Object> data = null;
                    try {
                        // A parse failure is only logged; data stays null, and getChannel and
                        // getAction then return empty strings.
                        data = com.alibaba.fastjson.JSON.parseObject(request.getData(), Map.class);
                    } catch (RuntimeException e) {
                        LogUtil.logException(TAG, e);
                    }
                    channel = getChannel(data);
                    action = getAction(data);
                }
                // The pre-post event is tracked only for the two recognised channels; other
                // channels post without it.
                if (channel.equalsIgnoreCase(PushChannel.GETUI.getName())) {
                    StatisticsUtil.trackEventValueWithContext(context, "GetuiMetricsPrePost", action);
                } else if (channel.equalsIgnoreCase(PushChannel.XIAOMI.getName())) {
                    StatisticsUtil.trackEventValueWithContext(context, "XiaomiMetricsPrePost", action);
                }

                // Final copies are needed because channel and action are reassigned above, so the
                // anonymous handler cannot capture them directly.
                final String action2 = action;
                final String channel2 = channel;
                // shouldUseGip decides gzip for each request; the body is sent as UTF-8 text.
                requestSender.post(serverUrl, params, "text/plain;charset=utf-8",
                        shouldUseGip(request), new JsonResultHandler2(this.context) {

                            @Override
                            public void onResult(String result) {
                                LogUtil.logError("MetricsSender", "onResult~~" + result);
                                super.onResult(result);
                                if (channel2.equalsIgnoreCase(PushChannel.GETUI.getName())) {
                                    StatisticsUtil.trackEventValue("GetuiMetricsPostSucceed", action2);
                                } else if (channel2.equalsIgnoreCase(PushChannel.XIAOMI.getName())) {
                                    StatisticsUtil.trackEventValue("XiaomiMetricsPostSucceed", action2);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                LogUtil.logException("MetricsSender", e);
                                if (channel2.equalsIgnoreCase(PushChannel.GETUI.getName())) {
                                    Map<String, String> params = buildErrorParams(e);
                                    StatisticsUtil.trackEventParams("GetuiMetricsPostFailed", action2, params);
                                } else if (channel2.equalsIgnoreCase(PushChannel.XIAOMI.getName())) {
                                    Map<String, String> params = buildErrorParams(e);
                                    StatisticsUtil.trackEventParams("XiaomiMetricsPostFailed", action2, params);
                                }
                                // This is tracked in addition to any channel failure event, so one
                                // error can produce two events.
                                if (request.getReportPolicy() == ReportPolicy.REALTIME_STATISTICS) {
                                    Map<String, String> params = buildErrorParams(e);
                                    StatisticsUtil.trackEventParams("RealtimeMetricsPostFailed", "", params);
                                }

                                // resend the failed request at the next launch
                                request.setReportPolicy(ReportPolicy.AT_LAUNCH);
                                // Resubmits the same request object, with its policy changed,
                                // rather than a copy.
                                MetricsManager.getInstance().submit(request);

                            }
                        });

                final long endTime = System.currentTimeMillis();

                LogUtil.logError(TAG, "time eclipsed : " + (endTime - startTime) + "ms");

            } catch (InterruptedException e) {
                LogUtil.logException(TAG, e);
                // Interrupts are always logged; without stopRequested set, the loop goes back to
                // take() and keeps running.
                if (stopRequested) {
                    return;
                } else {
                    continue;
                }
            }

        }
    }

    /**
     * Gzip is never used for REALTIME_STATISTICS; other policies follow
     * MetricsUtils.isGzipEnabled.
     */
    private boolean shouldUseGip(MetricsRequest request) {
        return request.getReportPolicy() != ReportPolicy.REALTIME_STATISTICS && MetricsUtils.isGzipEnabled(this.context);
    }

    /**
     * Builds a single error_msg entry from the exception's simple class name, plus the HTTP status
     * for a VolleyError that carries a response. For example, a ServerError with status 500 gives
     * "ServerError statusCode=500". A null exception yields an empty value, and any exception
     * while building falls back to a catch message.
     */
    private Map buildErrorParams(Exception e) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            String value = "";
            if (e != null) {
                value = e.getClass().getSimpleName();
                if (e instanceof VolleyError) {
                    VolleyError volleyError = (VolleyError) e;
                    if (volleyError.networkResponse != null) {
                        value = value + " statusCode=" + volleyError.networkResponse.statusCode;
                    }
                }
            }
            params.put("error_msg", value);
        } catch (Exception ee) {
            params.put("error_msg", "catch exception : " + ee.getClass().getSimpleName());
        }
        return params;
    }

    /**
     * Returns the channel value as text, or an empty string when data is null, lacks the key or
     * maps it to null.
     */
    private String getChannel(Map<String, Object> data) {
        return data != null && data.containsKey("channel") && data.get("channel") != null ? data.get("channel").toString() : "";
    }

    private String getAction(Map<String, Object> data) {
        return data != null && data.containsKey("action") && data.get("action") != null ? data.get("action").toString() : "";
    }

    private boolean isRemoteNotification(MetricsRequest request) {
        return "remote_notification".equalsIgnoreCase(request.getType());
    }

}
