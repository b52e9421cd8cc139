// Stand-in for AMap location's AMapLocationClient: no location service here, so each start ends in
// one failed result (a connection error), delivered on the main thread as the real client does.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        // Gives one result per start, whatever the option's interval or once setting. The real
        // client repeats at the interval unless it is set to locate once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                AMapLocation failed = new AMapLocation("lbs");
                failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
                failed.setErrorInfo("location service not available");
                listener.onLocationChanged(failed);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
