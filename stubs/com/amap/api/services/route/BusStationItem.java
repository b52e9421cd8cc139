// Stand-in for the AMap route search's BusStationItem: a bus stop.
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStationItem implements Serializable {
    private String busStationName;

    public String getBusStationName() { return busStationName; }
    public void setBusStationName(String busStationName) { this.busStationName = busStationName; }
}
