/*
 * A singleton that routes metrics records into two queues and schedules their upload. init must
 * run first: it builds the configuration from preferences and the stat config, creates and starts
 * the AT_LAUNCH and realtime queues, installs the crash handler, and starts a main-thread loop
 * that flushes 3 s later and then every statIntervalSeconds. The record methods build a
 * MetricsRequest under lock and dispatch it by report policy. A flush with upload drains the
 * launch queue and, once the drain callback runs, starts a MetricsSender on the executor. Global
 * config changes update the realtime URL and the flush interval.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.model.GlobalConfig;
import com.prinodor.mmbang.metrics.MetricsAction;
import com.prinodor.mmbang.metrics.MetricsRequest;
import com.prinodor.mmbang.metrics.ReportPolicy;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计管理
 */
public class MetricsManager {

    private MetricsConfiguration configuration = null;
    private boolean initialized = false;

    private MetricsQueue launchQueue = null;
    private MetricsQueue realtimeQueue = null;

    /**
     * Guards the configuration setters and the record path, so a record sees a consistent enabled
     * flag.
     */
    private Object lock = new Object();

    private Handler handler = null;
    private Runnable reportTask = null;

    /**
     * Static and read again at every reschedule, so a change takes effect on the next cycle.
     */
    private static int statIntervalSeconds = 20;

    private ExecutorService executor = Executors.newCachedThreadPool();


    protected MetricsManager() {

    }


    public static final MetricsManager getInstance() {
        return MetricsManager.SingletonHolder.instance;
    }


    static class SingletonHolder {
        private static final MetricsManager instance = new MetricsManager();
    }

    public void init(Context context) throws Exception {
        LogUtil.logError("MetricsManager", "init~~~");

        if (context == null) {
            LogUtil.logError("MetricsManager", "metrics manager init error~");
            throw new Exception("Argument context can not be null~");
        }


        String realtimeLogUrl = "";
        // The realtime URL comes from the server's stat config when its text is non-empty, and
        // otherwise from the locally configured realtime log URL.
        CountedText statConfig = MyApplication.getInstance().globalConfig.getStat();
        realtimeLogUrl = statConfig != null ? statConfig.text : "";
        if (TextUtils.isEmpty(realtimeLogUrl)) {
            realtimeLogUrl = AppConfig2.getInstance(context).getRealtimeLogUrl();
            LogUtil.logError("MetricsManager", "realtimeLogUrl from local : " + realtimeLogUrl);
        } else
            LogUtil.logError("MetricsManager", "realtimeLogUrl from server : " + realtimeLogUrl);

        MetricsConfiguration.Builder builder = new MetricsConfiguration.Builder()
                .withEnabled(AppPreferences.isMetricsEnabled(context))
                .withReportEnabled(AppPreferences.isReportMetricsEnabled(context))
                .withServerUrl(AppPreferences.getMetricsServerUrl(context))
                .withRealtimeServerUrl(realtimeLogUrl);
        this.configuration = builder.build();
        LogUtil.logError("MetricsManager", "mMetricsConfiguration" + JSON.toJSONString(configuration));


        launchQueue = new DiskMetricsQueue(context, configuration);
        launchQueue.start();

        realtimeQueue = new MetricsQueueImpl(context, configuration);
        realtimeQueue.start();

        CrashHandler.install();

        // Set only after both queues exist, because record, flush and uploadPending all check this
        // flag before they touch the queues.
        this.initialized = true;

        GlobalConfigManager.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                LogUtil.logError("MetricsManager", "global config changed...");
                // The URL is refreshed before the interval is updated, and both read the same stat
                // config.
                refreshStatConfig();

                applyGlobalConfig();
            }
        });


        handler = new Handler(Looper.getMainLooper());
        reportTask = new Runnable() {
            @Override
            public void run() {
                MetricsManager.this.flush(true);

                // The task reposts itself, so the loop runs for the life of the main looper.
                // Example: a stat count of 60 makes the next flush 60 000 ms later.
                MetricsManager.this.handler.postDelayed(MetricsManager.this.reportTask, statIntervalSeconds * 1000);
            }
        };

        handler.postDelayed(reportTask, 3000L);

    }

    private void applyGlobalConfig() {
        GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
        // Only a positive count is taken; a zero, negative or missing count keeps the previous
        // interval, which starts at 20 seconds.
        if (globalConfig != null && globalConfig.getStat() != null && globalConfig.getStat().count > 0) {
            statIntervalSeconds = globalConfig.getStat().count;
        }
    }


    /**
     * These setters change the shared configuration in memory and save it to preferences, so the
     * value holds after the next init.
     */
    public void setEnabled(Context context, boolean enabled) {
        synchronized (lock) {
            configuration.setEnabled(enabled);
        }
        AppPreferences.saveMetricsEnabled(context, enabled);
    }

    public void setReportEnabled(Context context, boolean reportEnabled) {
        synchronized (lock) {
            configuration.setReportEnabled(reportEnabled);
        }

        AppPreferences.saveReportMetricsEnabled(context, reportEnabled);
    }

    public void setServerUrl(Context context, String serverUrl) {
        synchronized (lock) {
            configuration.setServerUrl(serverUrl);
        }

        AppPreferences.saveMetricsServerUrl(context, serverUrl);
    }

    /**
     * This setter saves nothing to preferences, so the next init takes the URL from the stat
     * config or the local fallback again.
     */
    public void setRealtimeServerUrl(Context context, String realtimeServerUrl) {
        synchronized (lock) {
            configuration.setRealtimeServerUrl(realtimeServerUrl);
        }
    }

    /**
     * With uploadPending true, the upload starts only from the launch queue's drain callback,
     * after its requests have been handed to the dump task. The realtime queue is flushed with no
     * callback. Before init, nothing happens.
     */
    public void flush(final boolean uploadPending) {
        if (initialized) {
            if (launchQueue != null) {
                launchQueue.flush(new MetricsQueue.DrainCallback() {
                    @Override
                    public void onDrained() {
                        if (uploadPending) {
                            MetricsManager.this.uploadPending(MyApplication.getInstance());
                        }
                    }
                });
            }
            if (realtimeQueue != null) {
                realtimeQueue.flush(null);
            }
        }
    }

    /**
     * Counts only what the two in-memory queues hold at this moment.
     */
    public int pendingCount() {
        int count = 0;
        if (launchQueue != null) {
            count = launchQueue.size();
        }
        if (realtimeQueue != null) {
            count += realtimeQueue.size();
        }

        return count;
    }

    public void clearPending() {
        if (launchQueue != null) {
            launchQueue.clear();
        }
        if (realtimeQueue != null) {
            realtimeQueue.clear();
        }
    }

    /**
     * Requests recorded without a policy go to the launch queue.
     */
    public void recordWithDefaultPolicy(int action, String type, String data) {
        recordWithPolicy(action, type, data, ReportPolicy.AT_LAUNCH);
    }

    public void recordNormal(String type, Map<String, Object> extras, ReportPolicy reportPolicy) {
        recordMap(MetricsAction.NORMAL.getValue(), type, extras, reportPolicy);
    }

    public void recordNormal(String type, Map<String, Object> extras) {
        recordMap(MetricsAction.NORMAL.getValue(), type, extras, ReportPolicy.AT_LAUNCH);
    }

    public void recordClick(String type, Map<String, Object> extras) {
        recordMap(MetricsAction.CLICK.getValue(), type, extras, ReportPolicy.AT_LAUNCH);
    }

    public void recordClick(String type, Map<String, Object> extras, ReportPolicy reportPolicy) {
        recordMap(MetricsAction.CLICK.getValue(), type, extras, reportPolicy);
    }

    public void recordExposure(String type, Map<String, Object> extras) {
        recordMap(MetricsAction.EXPOSURE.getValue(), type, extras, ReportPolicy.AT_LAUNCH);
    }

    /**
     * The request is built and dispatched while the lock is held. When not initialized, or when
     * recording is disabled, the call does nothing.
     */
    public void recordWithPolicy(int action, String type, String data, ReportPolicy reportPolicy) {
        synchronized (lock) {
            if (initialized && configuration != null && configuration.isEnabled()) {
                MetricsRequest metricsRequest = new MetricsRequest.Builder()
                        .withAction(action)
                        .withType(type)
                        .withData(data)
                        .withReportPolicy(reportPolicy)
                        .build();
                submit(metricsRequest);
            }
        }
    }

    public void recordMap(int action, String type, Map<String, Object> dataMap, ReportPolicy reportPolicy) {
        synchronized (lock) {
            if (initialized && configuration != null && configuration.isEnabled()) {
                MetricsRequest metricsRequest = new MetricsRequest.Builder()
                        .withAction(action)
                        .withType(type)
                        .withData(JSON.toJSONString(dataMap))
                        .withReportPolicy(reportPolicy)
                        .build();

                submit(metricsRequest);
            }
        }
    }

    public void submit(MetricsRequest metricsRequest) {
        // 根据上传类型，将统计数据放入不同队列
        // AT_LAUNCH ： 上传队列
        // REALTIME ： 实时上传队列
        dispatch(metricsRequest);
    }

    /**
     * A request whose policy is neither AT_LAUNCH, REALTIME nor REALTIME_STATISTICS is dropped
     * without notice.
     */
    private void dispatch(MetricsRequest metricsRequest) {
        if (metricsRequest.getReportPolicy() == ReportPolicy.AT_LAUNCH) {
            launchQueue.enqueue(metricsRequest);
        } else if (metricsRequest.getReportPolicy() == ReportPolicy.REALTIME
                || metricsRequest.getReportPolicy() == ReportPolicy.REALTIME_STATISTICS) {
            realtimeQueue.enqueue(metricsRequest);
        }
    }


    /**
     * Each call builds a new MetricsSender with the current configuration and runs it on the
     * executor as a plain Runnable. It runs only when reporting is enabled, and any exception is
     * logged.
     */
    public void uploadPending(Context context) {
        try {
            // 上传条件：上传开关打开
            if (initialized && configuration != null && configuration.isReportEnabled()) {
                MetricsSender sender = new MetricsSender(context, configuration);
                executor.submit(sender);
            }
        } catch (Exception e) {
            LogUtil.logException("MetricsManager", e);
        }
    }

    private void refreshStatConfig() {
        CountedText statConfig = MyApplication.getInstance().globalConfig.getStat();
        // An empty stat text leaves the current realtime URL unchanged.
        if (statConfig != null && !TextUtils.isEmpty(statConfig.text)) {
            setRealtimeServerUrl(MyApplication.getInstance(), statConfig.text);
        }

    }

}
