/*
 * Wraps LocationHelper and adds a timeout on the main thread. start arms the timeout and the first
 * position disarms it; if it fires first, location stops and the callback hears onRetry. For
 * example, start(2000, 10000) with a fix at 3 s never retries, while no fix for 10 s gives one
 * onRetry.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

/**
 * LocationHelper that also says when no position came within a time limit, so the caller can try
 * again.
 */
public class LocatorHelper {

    public interface Callback {
        void onLocationChanged(AMapLocation location);

        void onRetry();
    }

    private final Callback callback;
    /**
     * Main looper, so onRetry always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationHelper helper;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Location is already stopped when onRetry runs; the caller must call start again to
            // go on.
            helper.stop();
            callback.onRetry();
        }
    };

    public LocatorHelper(final Callback callback) {
        this.callback = callback;
        this.helper = new LocationHelper(new LocationHelper.LocationHelperListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Any position cancels the timeout; later positions keep arriving at the interval
                // without a timer.
                handler.removeCallbacks(timeout);
                callback.onLocationChanged(location);
            }
        });
    }

    /**
     * Locates every intervalMillis; without a position within timeoutMillis, stops and calls onRetry.
     */
    public void start(long intervalMillis, long timeoutMillis) {
        // Cleared before posting, so a restart never leaves two timeouts pending.
        handler.removeCallbacks(timeout);
        helper.start(intervalMillis);
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
        helper.stop();
    }
}
