/*
 * One upload pass of stored metrics rows. The constructor fixes the server URL and the batch size.
 * run holds a class-wide lock, so passes from different instances never overlap. Each step reads
 * up to batchSize rows and deletes them, converts them to requests and posts them. A full batch
 * that succeeds triggers the next batch. A failed send, after its retries, writes the rows back.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.module.MetricsInfo;
import com.prinodor.mmbang.metrics.MetricsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计数据上传
 */
public class MetricsSender extends Thread {

    /**
     * Static, so it is shared by every instance; each new sender resets it from the current
     * network type.
     */
    public static int batchSize = 60;

    /**
     * Not reset between batches, so a whole pass gets at most two retries in total.
     */
    private int retryCount = 0;

    private Context context;

    private HttpClient2 sender;
    private MetricsConfiguration configuration;
    private String serverUrl;


    public MetricsSender(Context context, MetricsConfiguration configuration) {
        this.context = context;
        this.sender = new HttpClient2(this.context);
        this.configuration = configuration;

        // Resolved once, so a later change to the configuration does not reach a sender already
        // built.
        this.serverUrl = resolveServerUrl();

        updateBatchSize();
    }

    @Override
    public void run() {
        super.run();
        if (this.context == null) return;

        try {
            if (configuration.isReportEnabled()) {
                LogUtil.logError("MetricsSender", "MetricsSender.run...");
                synchronized (MetricsSender.class) {
                    sendPending();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("MetricsSender", e);
        }
    }


    /**
     * Wi-Fi or 4G gives 60 rows per batch; any other network, or an error while checking, gives
     * 30.
     */
    private void updateBatchSize() {
        try {
            if (NetworkUtils.isWifiConnected(context)) {
                batchSize = 60;
            } else {
                String networkType = NetworkUtils.getNetworkType(context);
                if ("4G".equalsIgnoreCase(networkType)) {
                    batchSize = 60;
                } else {
                    batchSize = 30;
                }
            }
        } catch (Exception e) {
            batchSize = 30;
            LogUtil.logException("MetricsSender", e);
        }
    }

    private void sendPending() {
        try {
            // fetchBatch deletes the rows before the send, so while the upload is in flight they
            // exist only in metricsInfos, and onFailure is what puts them back.
            List<MetricsInfo> metricsInfos = fetchBatch(batchSize);
            if (metricsInfos != null && metricsInfos.size() > 0) {

                List<MetricsRequest> metricsRequests = MetricsUtils.toRequests(metricsInfos);
                send(metricsRequests, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        // Only a full batch suggests that more rows remain. Example: with 130 rows
                        // and a size of 60, batches of 60, 60 and 10 are sent, and the short last
                        // batch ends the pass.
                        if (metricsInfos.size() == batchSize) {
                            sendPending();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                        try {
                            DbManager.getInstance().getMetricsInfoDao().insertInTx(metricsInfos);
                        } catch (Exception e) {
                            LogUtil.logException("MetricsSender", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logException("MetricsSender", e);
        }
    }

    private String resolveServerUrl() {
        String tempServerUrl = configuration.getServerUrl();

        if (TextUtils.isEmpty(tempServerUrl)) {
            tempServerUrl = MetricsUtils.defaultServerUrl(context);
            LogUtil.logError("MetricsSender", "server url is null, use default server url~~~");
        } else {
            LogUtil.logError("MetricsSender", "server url is " + tempServerUrl);
        }

        return tempServerUrl;
    }

    private List<MetricsInfo> fetchBatch(int count) {

        // The timings are used only for the log line.
        long start = System.currentTimeMillis();
        List<MetricsInfo> metricsInfos = DbManager.getInstance().getMetricsInfoDao().queryBuilder().limit(count).list();
        long end = System.currentTimeMillis();

        LogUtil.logError("MetricsSender", "MetricsSender.fetchMetricsInfoFromDB, query elapsed : " + (end - start) + "ms");

        if (metricsInfos != null && metricsInfos.size() > 0) {
            start = System.currentTimeMillis();
            DbManager.getInstance().getMetricsInfoDao().deleteInTx(metricsInfos);
            end = System.currentTimeMillis();

            LogUtil.logError("MetricsSender", "MetricsSender.fetchMetricsInfoFromDB, delete elapsed : " + (end - start) + "ms");
        }

        return metricsInfos;
    }

    private void send(final List<MetricsRequest> metricsRequests, final SendCallback callback) {
        try {
            final long start = System.currentTimeMillis();
            Map<String, String> params = MetricsUtils.buildParams(metricsRequests);

            // Sent as text/plain UTF-8, gzipped when MetricsUtils.isGzipEnabled allows it.
            sender.post(serverUrl, params, "text/plain;charset=utf-8", MetricsUtils.isGzipEnabled(context), new JsonResultHandler2(this.context) {
                @Override
                public void onResult(String resultString) {
                    super.onResult(resultString);

                    long end = System.currentTimeMillis();
                    String msg = String.format("上传结果：%s，上传数量：%s，耗时：%s", resultString, metricsRequests.size(), end - start);

                    LogUtil.logError("MetricsSender", msg);

                    if(callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    long end = System.currentTimeMillis();
                    String msg = String.format("上传失败，上传数量：%s，耗时：%s", metricsRequests.size(), end - start);

                    LogUtil.logError("MetricsSender", msg);

                    // A retry happens only while some network is available; it waits 200 ms and
                    // posts the same requests again. The log shows the attempt number, so the
                    // first retry logs 2.
                    if (NetworkUtils.isNetworkAvailable(context) && retryCount < 2) {
                        retryCount++;

                        LogUtil.logError("MetricsSender", "重试上传第 " + (retryCount + 1) + " 次~~");

                        SystemClock.sleep(200L);
                        send(metricsRequests, callback);
                    } else {

                        // Once the retries run out, or with no network, the error is reported as
                        // an analytics event, and onFailure writes the rows back.
                        reportSendError(ex);

                        if(callback != null) {
                            callback.onFailure("");
                        }
                    }

                }

            });

        } catch (Exception e) {
            // An exception thrown while building or posting the request also ends in onFailure, so
            // the rows are restored.
            LogUtil.logException("MetricsSender", e);

            if(callback != null) {
                callback.onFailure("");
            }
        }


    }

    /**
     * Any error from the report itself is swallowed, so it cannot break the failure path.
     */
    private void reportSendError(Exception e) {
        try {
            Map params = new HashMap();
            params.put("device", android.os.Build.MODEL);
            params.put("connected", NetworkUtils.isNetworkAvailable(context));
            params.put("network", NetworkUtils.getNetworkType(context));
            StatisticsUtil.trackEventParams("MetricsSendError", e.getClass().getSimpleName(), params);
        } catch (Exception ex) {
        }
    }

    interface SendCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
