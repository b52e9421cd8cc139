// Stand-in for the AMap 2D map's BusRouteOverlay: marks a bus plan's start and end on the map and turns
// the camera to them (the placeholder map draws no route line).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
    /**
     * Never read, while the real overlay draws this path's line.
     */
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
        this.path = path;
    }
}
