// Stand-in for the AMap route search's WalkStep: one stretch of a walk.
package com.amap.api.services.route;


public class WalkStep extends RouteParcel {
    private String instruction;
    private String road;
    private float distance;
    private float duration;
    private String assistantAction;

    public String getInstruction() { return instruction; }
    public void setInstruction(String instruction) { this.instruction = instruction; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
    public String getAssistantAction() { return assistantAction; }
    public void setAssistantAction(String assistantAction) { this.assistantAction = assistantAction; }

    public static final Creator<WalkStep> CREATOR = creator(WalkStep.class);
}
