/*
 * Owns at most one AMap location client at a time. start replaces any running client with a new
 * one set to the given interval and asking for the address. stop releases it. Each position goes
 * to the listener given at construction.
 */
package unnamed;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prinodor.mmbang.base.MyApplication;

/**
 * Reports the device's position through AMap location, again every interval, until stopped.
 */
public class LocationHelper {

    public interface LocationHelperListener {
        void onLocationChanged(AMapLocation location);
    }

    private final LocationHelperListener listener;
    private AMapLocationClient client;

    public LocationHelper(LocationHelperListener listener) {
        this.listener = listener;
    }

    public void start(long intervalMillis) {
        // Stopping first means a repeated start never leaves an earlier client running.
        stop();
        // Built on the application context, so the client does not tie up an activity.
        client = new AMapLocationClient(MyApplication.getInstance());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(intervalMillis);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null listener is allowed; positions are then dropped.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
        client.startLocation();
    }

    public void stop() {
        if (client != null) {
            client.stopLocation();
            // onDestroy releases the client; nulling the field makes a second stop do nothing.
            client.onDestroy();
            client = null;
        }
    }
}
