// Stand-in for the AMap route search's DriveStep: one stretch of a drive.
package com.amap.api.services.route;


public class DriveStep extends RouteParcel {
    private String instruction;
    private String road;
    private float distance;

    public String getInstruction() { return instruction; }
    public void setInstruction(String instruction) { this.instruction = instruction; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }

    public static final Creator<DriveStep> CREATOR = creator(DriveStep.class);
}
