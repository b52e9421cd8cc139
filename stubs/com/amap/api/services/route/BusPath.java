// Stand-in for the AMap route search's BusPath: a public transport plan.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    private List<BusStep> steps = new ArrayList<BusStep>();
    private float busDistance;
    private float walkDistance;
    private float cost;

    public List<BusStep> getSteps() { return steps; }
    public void setSteps(List<BusStep> steps) { this.steps = steps; }
    public float getBusDistance() { return busDistance; }
    public void setBusDistance(float busDistance) { this.busDistance = busDistance; }
    public float getWalkDistance() { return walkDistance; }
    public void setWalkDistance(float walkDistance) { this.walkDistance = walkDistance; }
    public float getCost() { return cost; }
    public void setCost(float cost) { this.cost = cost; }

    public static final Creator<BusPath> CREATOR = creator(BusPath.class);
}
