/*
 * An in-memory queue for AT_LAUNCH requests that hands them off to MetricsDumpTask on a cached
 * thread pool in groups. enqueue sends off a group as soon as ten requests have built up. flush
 * sends off everything left, whatever the count, and passes the caller's callback to the task.
 * Every operation locks the queue itself, so an enqueue cannot interleave with a drain.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.metrics.MetricsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * AT_LAUNCH 类型的统计请求队列，满10条时批量交给 MetricsSendTask 处理
 */
public class DiskMetricsQueue implements MetricsQueue {

    private final BlockingQueue<MetricsRequest> queue;
    private final Context context;
    private final MetricsConfiguration configuration;
    private final ExecutorService executor;

    public DiskMetricsQueue(Context context, MetricsConfiguration configuration) {
        this.context = context;
        this.queue = new LinkedBlockingQueue<>();
        this.configuration = configuration;
        this.executor = Executors.newCachedThreadPool();
    }

    @Override
    public void start() {

    }

    @Override
    public void enqueue(MetricsRequest metricsRequest) {
        // Put, size check and drain run under one lock, so two callers cannot both drain the same
        // ten items. Example: the tenth put makes the size 10, all ten are drained, and the queue
        // is empty again. Because each enqueue adds only one item, the queue never holds more than
        // ten.
        synchronized (queue) {
            try {
                queue.put(metricsRequest);
                if (queue.size() >= 10) {
                    List<MetricsRequest> items = new ArrayList<>();
                    queue.drainTo(items, 10);
                    executor.submit(new MetricsDumpTask(context, configuration, items));
                }
            } catch (Exception e) {
                // A failed put or submit is only logged, and the request is lost.
                LogUtil.logException("DiskMetricsRequestQueue", e);
            }
        }
    }

    /**
     * Drains everything even when the queue is empty, so the callback still runs through
     * MetricsDumpTask with an empty list.
     */
    @Override
    public void flush(DrainCallback callback) {
        List<MetricsRequest> items = new ArrayList<>();
        synchronized (queue) {
            queue.drainTo(items);
        }
        executor.submit(new MetricsDumpTask(context, configuration, items, callback));
    }

    @Override
    public int size() {
        synchronized (queue) {
            return queue.size();
        }
    }

    @Override
    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

}
