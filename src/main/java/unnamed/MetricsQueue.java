/*
 * A contract for a metrics request queue: callers start it, add requests, flush with an optional
 * callback run once the drain finishes, and can read its size or clear it.
 */
package unnamed;

import com.prinodor.mmbang.metrics.MetricsRequest;

public interface MetricsQueue {
    void start();

    void flush(DrainCallback callback);

    void enqueue(MetricsRequest metricsRequest);

    int size();

    void clear();

    interface DrainCallback {
        void onDrained();
    }
}
