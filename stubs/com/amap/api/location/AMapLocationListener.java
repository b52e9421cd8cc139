// Stand-in for AMap location's AMapLocationListener: hears each locating result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
