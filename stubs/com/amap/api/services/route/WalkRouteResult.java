// Stand-in for the AMap route search's WalkRouteResult: the walk plans found between two points.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private List<WalkPath> paths = new ArrayList<WalkPath>();

    public List<WalkPath> getPaths() { return paths; }
    public void setPaths(List<WalkPath> paths) { this.paths = paths; }

    public static final Creator<WalkRouteResult> CREATOR = creator(WalkRouteResult.class);
}
