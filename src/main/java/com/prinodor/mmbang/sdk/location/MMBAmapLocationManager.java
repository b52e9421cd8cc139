/*
 * Shares one AMap SDK location client among many waiting requesters and turns each burst of
 * requests into a single positioning session. addClient queues a requester and, if no session is
 * running, starts the SDK on the main thread with a 30-second timeout. The first SDK callback,
 * success or failure, is fanned out to every queued requester, after which stopLocation ends the
 * session, clears the queue and stops the SDK. status, the clients list and the timeout message
 * are the shared state that keeps sessions from overlapping.
 */
package com.prinodor.mmbang.sdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;

import unnamed.AddressLocation;
import unnamed.AmapLocationClient;
import unnamed.LocationCacheUtils;
import unnamed.Logger;

public class MMBAmapLocationManager implements AMapLocationListener {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MMBAmapLocationManager instance = null;
    private AMapLocationClient locationClient = null;
    private ArrayList<AmapLocationClient> clients;
    private Context context;
    /**
     * FINISHED means no session is running and the next addClient starts one; STARTED means new
     * requesters join the running session.
     */
    private AmapLocationStatus status;

    private MMBAmapLocationManager(Context context) {
        this.context = context;
        status = AmapLocationStatus.FINISHED;
        clients = new ArrayList<AmapLocationClient>();


        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous mode with a 30-minute interval (1800000 ms), but a session ends at its first
        // callback because onLocationChanged calls stopLocation.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(1800000);
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(this);

    }

    /**
     * Only the context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static MMBAmapLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MMBAmapLocationManager.class) {
                if (instance == null) {
                    instance = new MMBAmapLocationManager(context);
                }
            }
        }
        return instance;
    }


    public synchronized void addClient(AmapLocationClient client) {
        this.clients.add(client);
        if (status == AmapLocationStatus.FINISHED) {
            Logger.logError("MMBAmapLocationManager", "开始定位~~~");
            status = AmapLocationStatus.STARTED;
            // The SDK start and the timeout are posted to the main looper, so addClient can be
            // called from any thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    locationClient.startLocation();
                    // Stop waiting for a result after 30 seconds
                    mainHandler.sendEmptyMessageDelayed(1, 1000 * 30);
                }
            });
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            Logger.logError("MMBAmapLocationManager", "onLocationChanged succeed : " + amapLocation.toStr());
            notifyLocation(amapLocation);
            AddressLocation addr = buildAddress(amapLocation);
            if (addr != null) {
                Log.e("MMBAmapLocationManager", addr.toString());
                notifyAddress(addr);
            }
            // Requesters are notified before this call because stopLocation empties the clients
            // list; in the other order nobody would receive the result.
            stopLocation();
        } else {
            // A null callback is reported with the SDK's unknown error code. Every failure reaches
            // requesters as GeoAddress, and the code itself only goes to the log.
            int errcode = amapLocation != null ? amapLocation.getErrorCode() : AMapLocation.ERROR_CODE_UNKNOWN;
            Log.e("MMBAmapLocationManager", "onLocationChanged error : " + errcode + "-" + (amapLocation != null ? amapLocation.getErrorInfo() : "null location"));
            notifyError(errcode);
            stopLocation();
        }
    }

    /**
     * Resets status so the next addClient restarts the SDK, cancels the pending timeout and drops
     * all queued requesters.
     */
    private synchronized void stopLocation() {
        status = AmapLocationStatus.FINISHED;
        mainHandler.removeMessages(1);
        clearClients();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private void clearClients() {
        if (clients != null && clients.size() > 0) {
            clients.clear();
        }
    }

    /**
     * Copies the coordinate and administrative fields from the SDK result and runs normalize() on
     * the copy; always returns a new object.
     */
    private AddressLocation buildAddress(AMapLocation amapLocation) {
        AddressLocation addr = new AddressLocation();
        addr.coordinate.latitude = amapLocation.getLatitude();
        addr.coordinate.longitude = amapLocation.getLongitude();
        addr.coordinate.accuracy = amapLocation.getAccuracy();
        addr.country = amapLocation.getCountry();
        addr.province = amapLocation.getProvince();
        addr.city = amapLocation.getCity();
        addr.district = amapLocation.getDistrict();
        addr.formattedAddress = amapLocation.getAddress();
        addr.normalize();
        return addr;
    }

    private void notifyLocation(Location location) {
        for (AmapLocationClient client : clients) {
            client.cancelRequest();
            client.onLocated(location);
        }
    }

    private void notifyAddress(AddressLocation addr) {
        // Cached before fanning out, so requesters started with useCache can be answered from it
        // later through LocationCacheUtils.loadAddress.
        LocationCacheUtils.saveAddress(addr);
        for (AmapLocationClient client : clients) {
            client.applyAddress(addr);
        }
    }

    private void notifyError(int code) {
        for (AmapLocationClient client : clients) {
            client.cancelRequest();
            client.notifyFailed(MMBLocationFailType.GeoAddress);
        }
    }

    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Timeout: ends the session without calling the queued requesters.
                    Logger.logError("MMBAmapLocationManager", "定位超时~~~");
                    stopLocation();
                    break;
            }
        }
    };

    public enum AmapLocationStatus {
        STARTED,

        FINISHED
    }
}
