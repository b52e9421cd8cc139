// Stand-in for the AMap route search's BusStep: a walk and then a ride, either may be missing.
package com.amap.api.services.route;


public class BusStep extends RouteParcel {
    private RouteBusWalkItem walk;
    private RouteBusLineItem busLine;

    public RouteBusWalkItem getWalk() { return walk; }
    public void setWalk(RouteBusWalkItem walk) { this.walk = walk; }
    public RouteBusLineItem getBusLine() { return busLine; }
    public void setBusLine(RouteBusLineItem busLine) { this.busLine = busLine; }

    public static final Creator<BusStep> CREATOR = creator(BusStep.class);
}
