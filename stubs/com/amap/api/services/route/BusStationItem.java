// Stand-in for the AMap route search's BusStationItem: a bus stop.
package com.amap.api.services.route;


public class BusStationItem extends RouteParcel {
    private String busStationName;

    public String getBusStationName() { return busStationName; }
    public void setBusStationName(String busStationName) { this.busStationName = busStationName; }

    public static final Creator<BusStationItem> CREATOR = creator(BusStationItem.class);
}
