/*
 * Process-wide entry point that builds a new AmapLocationClient for every location request, starts
 * it with the caller's timeout, cache flag, callback and city flag, and returns that client as an
 * Object.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.sdk.location.MMBBaseLocationClient;

import java.util.ArrayList;

public class LocationService {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationService instance = null;

    private Context context;
    private ArrayList<MMBBaseLocationClient> clients;

    private LocationService(Context context) {
        // Keeps the application context rather than the one passed in, since the singleton
        // outlives whichever Activity first asked for it.
        this.context = context.getApplicationContext();
        this.clients = new ArrayList<>();
    }

    public static LocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService(context);
                }
            }
        }

        return instance;
    }

    /**
     * 调用入口
     */
    public Object startLocation(int timeoutMills, boolean useCache, LocationCallback callback, boolean needCity) {
        LogUtil.logError("MMBLocationManager", "timeout : " + timeoutMills + ", canUseCache : " + useCache + " , needCity : " + needCity);
        return createClient(timeoutMills, useCache, callback, needCity);
    }

    private Object createClient(int timeoutMills, boolean canUseCache, LocationCallback callback, boolean needCity) {
        // Each call gets its own client; this method neither reuses nor records earlier ones.
        AmapLocationClient locClient = new AmapLocationClient(context);
        locClient.startLocation(timeoutMills, canUseCache, callback, needCity);
        return locClient;
    }

    // ---- the names other callers use ----

    public static LocationService instance(Context context) {
        return getInstance(context);
    }

    public Object requestLocation(int timeoutMills, boolean useCache, LocationCallback callback, boolean needCity) {
        return startLocation(timeoutMills, useCache, callback, needCity);
    }
}
