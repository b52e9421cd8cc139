// Stand-in for the AMap route search's BusRouteResult: the bus plans found between two points.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    private List<BusPath> paths = new ArrayList<BusPath>();

    public List<BusPath> getPaths() { return paths; }
    public void setPaths(List<BusPath> paths) { this.paths = paths; }

    public static final Creator<BusRouteResult> CREATOR = creator(BusRouteResult.class);
}
