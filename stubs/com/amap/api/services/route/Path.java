// Part of the AMap route search stand-in: what every route plan has, its length and time.
package com.amap.api.services.route;

public class Path extends RouteParcel {
    private float distance;
    private long duration;

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
