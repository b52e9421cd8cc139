// Stand-in for the AMap route search's DriveRouteResult: the drive plans found between two points.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths = new ArrayList<DrivePath>();

    public List<DrivePath> getPaths() { return paths; }
    public void setPaths(List<DrivePath> paths) { this.paths = paths; }

    public static final Creator<DriveRouteResult> CREATOR = creator(DriveRouteResult.class);
}
