// Stand-in for the AMap 2D map's WalkRouteOverlay: marks a walk plan's start and end on the map and turns
// the camera to them (the placeholder map draws no route line).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {
    /**
     * Never read, while the real overlay draws this path's line.
     */
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
        this.path = path;
    }
}
