/*
 * Runnable that writes queued metrics requests to the local database in one transaction and, once
 * the stored row count reaches MetricsSender.batchSize, runs a MetricsSender synchronously on the
 * same thread. A lock on the class serializes every run of this task in the process, so inserts
 * and the count check of different runs do not interleave. The optional drain callback is told
 * after rows are written, or when the run had nothing new to add.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.module.MetricsInfo;
import com.prinodor.mmbang.metrics.MetricsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsDumpTask implements Runnable {
    private static final String TAG = MetricsDumpTask.class.getSimpleName();

    private final MetricsQueue.DrainCallback callback;
    private final Context context;
    private final List<MetricsRequest> queue;
    private final MetricsConfiguration configuration;

    public MetricsDumpTask(Context context, MetricsConfiguration configuration, List<MetricsRequest> queue) {
        this(context, configuration, queue, null);
    }

    public MetricsDumpTask(Context context, MetricsConfiguration configuration, List<MetricsRequest> queue,
                           MetricsQueue.DrainCallback callback) {
        this.context = context;
        this.queue = queue;
        this.configuration = configuration;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (MetricsDumpTask.class) {
            if (queue != null && queue.size() > 0) {
                // transform
                final List<MetricsInfo> infoList = MetricsUtils.toInfos(queue);
                // handle transactions
                insertMetrics(infoList);
                // send if reach the batch size
                sendIfBatchReady();
            } else if (callback != null) {
                // a flush with nothing new still hands the stored rows on
                callback.onDrained();
            }
        }
    }

    private void insertMetrics(List<MetricsInfo> infoList) {
        try {
            long start = System.currentTimeMillis();

            // onDrained fires only after insertInTx returns, so a failed insert skips it and goes
            // to reportDumpError instead.
            if (infoList != null) {
                DbManager.getInstance().getMetricsInfoDao().insertInTx(infoList);
                if (callback != null) {
                    callback.onDrained();
                }

                long end = System.currentTimeMillis();
                LogUtil.logError(TAG, "dump2DB time elapsed : " + (end - start) + "ms, count : " + infoList.size());
            }

        } catch (Exception e) {
            // report error
            reportDumpError(e);
        }
    }

    private void sendIfBatchReady() {
        try {
            // Counts every stored row, not just this run's, so leftovers from earlier runs count
            // toward the batch; e.g. with a batch size of 50, 45 stored rows plus 5 new ones
            // trigger a send.
            long totalCntInDB = DbManager.getInstance().getMetricsInfoDao().queryBuilder().buildCount().count();
            if (totalCntInDB >= MetricsSender.batchSize) {
                MetricsSender sender = new MetricsSender(context, configuration);
                sender.run();
            }

        } catch (Exception e) {
            // Count or send failures are only logged, whereas insert failures are also reported as
            // a statistics event.
            LogUtil.logException(TAG, e);
        }
    }

    private void reportDumpError(Exception e) {
        Map<String, String> params = new HashMap<>();
        // Only the exception's class name is sent, e.g. "SQLiteFullException", and the event label
        // is empty.
        params.put("err_type", e.getClass().getSimpleName());
        StatisticsUtil.trackEventParams("dump2DB", "", params);
    }

}
