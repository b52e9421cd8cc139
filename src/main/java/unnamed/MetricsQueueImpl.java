/*
 * Implements MetricsQueue over an unbounded LinkedBlockingQueue that a MetricsDispatcher thread
 * drains. Producers call enqueue, and start must be called before anything is sent.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.metrics.MetricsRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MetricsQueueImpl implements MetricsQueue {

    private final Context context;
    private final BlockingQueue<MetricsRequest> queue;
    private final MetricsConfiguration metricsConfiguration;

    public MetricsQueueImpl(final Context context, MetricsConfiguration metricsConfiguration) {
        this.context = context;
        this.queue = new LinkedBlockingQueue<MetricsRequest>();
        this.metricsConfiguration = metricsConfiguration;
    }

    @Override
    public void start() {
        // Each call starts another dispatcher on the same queue and configuration, so requests
        // then split across several consumers.
        MetricsDispatcher dispatcher = new MetricsDispatcher(this.context, this.metricsConfiguration, this.queue);
        dispatcher.start();
    }

    @Override
    public void enqueue(MetricsRequest metricsRequest) {
        // The lock only orders enqueue, size and clear among themselves; the dispatcher's take
        // does not hold it.
        synchronized (this.queue) {
            try {
                this.queue.put(metricsRequest);
            } catch (InterruptedException e) {
                // On interrupt the request is dropped after the stack trace is printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void flush(DrainCallback callback) {
        // Does nothing and never calls the callback.
        return;
    }

    @Override
    public int size() {
        synchronized (this.queue) {
            return this.queue.size();
        }
    }

    @Override
    public void clear() {
        synchronized (this.queue) {
            this.queue.clear();
        }
    }

}
