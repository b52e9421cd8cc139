// Stand-in for the AMap route search's WalkPath: a walking plan.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    private List<WalkStep> steps = new ArrayList<WalkStep>();

    public List<WalkStep> getSteps() { return steps; }
    public void setSteps(List<WalkStep> steps) { this.steps = steps; }

    public static final Creator<WalkPath> CREATOR = creator(WalkPath.class);
}
