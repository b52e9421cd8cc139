// Part of the AMap route search stand-in: what every route result has, its start and end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult extends RouteParcel {
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    public LatLonPoint getStartPos() { return startPos; }
    public void setStartPos(LatLonPoint startPos) { this.startPos = startPos; }
    public LatLonPoint getTargetPos() { return targetPos; }
    public void setTargetPos(LatLonPoint targetPos) { this.targetPos = targetPos; }
}
