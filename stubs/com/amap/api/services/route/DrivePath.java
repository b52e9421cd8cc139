// Stand-in for the AMap route search's DrivePath: a driving plan.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    private List<DriveStep> steps = new ArrayList<DriveStep>();
    private float tolls;

    public List<DriveStep> getSteps() { return steps; }
    public void setSteps(List<DriveStep> steps) { this.steps = steps; }
    public float getTolls() { return tolls; }
    public void setTolls(float tolls) { this.tolls = tolls; }

    public static final Creator<DrivePath> CREATOR = creator(DrivePath.class);
}
