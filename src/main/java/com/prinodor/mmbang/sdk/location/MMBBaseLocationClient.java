/*
 * Base for one location request: subclasses supply requestLocation and stopLocation, while this
 * class runs the request lifecycle and forwards results to a LocationCallback. startLocation
 * checks that location is enabled, optionally answers from the cached address, and otherwise calls
 * requestLocation. Results then arrive through onLocated, applyCoordinate and applyAddress. status
 * moves from STARTED to FINISHED once, on the first address or failure; that move calls
 * stopLocation and blocks any later callback to the listener.
 */
package com.prinodor.mmbang.sdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import unnamed.GeoCoordinate;
import unnamed.AddressLocation;
import unnamed.LocationCallback;
import unnamed.LocationUtils;
import unnamed.LocationCacheUtils;
import unnamed.Logger;

public abstract class MMBBaseLocationClient {

    protected Context context;
    protected String provider;
    protected GeoCoordinate coordinate;
    protected LocationCallback listener;
    protected boolean canUseCache;
    protected boolean needServerCity;
    /**
     * Package-private; it is null only until the constructor's setStatus call.
     */
    LocationStatus status;
    /**
     * Message 2 reports a Coordinate failure; cancelTimeout removes it once a result is in.
     */
    protected Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    notifyFailed(MMBLocationFailType.Coordinate);
                    break;
            }
        }
    };

    public MMBBaseLocationClient(Context mContext, String provider) {
        this.context = mContext;
        this.provider = provider;
        setStatus(LocationStatus.STARTED);
    }

    protected void cancelTimeout() {
        timeoutHandler.removeMessages(2);
    }

    /**
     * Acts only on a real change, so stopLocation runs once per move to FINISHED even if FINISHED
     * is set again.
     */
    protected void setStatus(LocationStatus status) {
        if (this.status != status) {
            this.status = status;
            if (status == LocationStatus.FINISHED) {
                stopLocation();
            }
        }
    }

    protected void notifyFailed(MMBLocationFailType type) {
        // Only the first failure or address counts; a failure arriving after FINISHED does
        // nothing.
        if (status != LocationStatus.FINISHED) {
            setStatus(LocationStatus.FINISHED);
            if (listener != null) {
                listener.notifyFailed(type);
            }
            // Each fail type becomes its 1-based position in MMBLocationFailType, as a string; for
            // example, Timeout gives "3".
            int eventParam = 0;
            HashMap<String, String> params = new HashMap<String, String>();
            switch (type) {
                case NotEnabled:
                    eventParam = 1;
                    break;
                case Coordinate:
                    eventParam = 2;
                    break;
                case Timeout:
                    eventParam = 3;
                    break;
                case GeoAddress:
                    eventParam = 4;
                    break;
                case City:
                    eventParam = 5;
                    break;
            }
            params.put("failType", String.valueOf(eventParam));
        }
    }

    protected void onLocated(Location location) {
        if (location != null) {
            coordinate = LocationUtils.toGeoCoordinate(location);
            coordinate.name = provider;
            // The coordinate is stored even after FINISHED but is forwarded only while the request
            // is live.
            if (listener != null && status != LocationStatus.FINISHED) {
                listener.applyCoordinate(coordinate);
            }
        }
    }

    protected void applyCoordinate(GeoCoordinate cacheCoordinate) {
        // -180 marks an unset latitude or longitude
        if (cacheCoordinate != null && cacheCoordinate.latitude != -180 && cacheCoordinate.longitude != -180) {
            coordinate = cacheCoordinate;
            coordinate.name = "cache";
            if (listener != null && status != LocationStatus.FINISHED) {
                listener.applyCoordinate(coordinate);
            }
        }
    }

    protected void applyAddress(AddressLocation addr) {
        if (addr != null && status != LocationStatus.FINISHED) {
            // Finishing before calling the listener makes this address the final answer, so a
            // second address is ignored.
            setStatus(LocationStatus.FINISHED);
            if (listener != null) {
                listener.applyAddress(addr);
            }
        }
    }

    protected AddressLocation getCachedAddress() {
        AddressLocation geoAddress = LocationCacheUtils.loadAddress();
        if (geoAddress != null) {
            // The coordinate goes first because applyAddress finishes the request, after which
            // applyCoordinate would no longer reach the listener.
            applyCoordinate(geoAddress.coordinate);
            applyAddress(geoAddress);
        }
        return geoAddress;
    }

    public abstract void requestLocation();

    public abstract void stopLocation();

    @Override
    public String toString() {
        return "provider:" + provider + " state:" + status;
    }

    public void startLocation(int timeout, boolean useCache, LocationCallback l, boolean needServer) {
        this.listener = l;
        canUseCache = useCache;
        needServerCity = needServer;

        if (LocationUtils.isLocationEnabled(context)) {
            // On a cache hit the request finishes from the cache alone and requestLocation is
            // never called.
            if (!useCache) {
                requestLocation();
            } else {
                Log.e("MMBBaseLocationClient", "开始检查缓存~~");
                AddressLocation geoAddress = getCachedAddress();
                if (geoAddress == null) {
                    Log.e("MMBBaseLocationClient", "缓存未命中~~");
                    requestLocation();
                } else {
                    Log.e("MMBBaseLocationClient", "缓存命中 : " + geoAddress.toString());
                }
            }
        } else {
            Logger.logError("MMBBaseLocationClient", "定位功能未开启~~~");
            notifyFailed(MMBLocationFailType.NotEnabled);
        }
    }

    public enum LocationStatus {
        STARTED,

        FINISHED
    }
}
