/*
 * Carries one planned route as plain fields filled through setters: plan number, lines, total
 * distance, total time and walking distance as strings, a route type code, and the steps as a list
 * of key-to-value maps. No parsing happens here.
 */
package com.prinodor.mmbang.o2o.vo;

import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;
import java.util.Map;

/**
 * 指定规划路线 对象
 */

public class OutdoorplanItemVO extends BaseVO {
    private String planNum;
    private String allLines;
    private String totalDistance;
    private String totalTime;
    private String totalWalkDistance;
    private int routeType;
    private List<Map<String,Object>> allStepsList;

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here.
     */
    public List<Map<String, Object>> getAllStepsList() {
        return allStepsList;
    }

    public void setAllStepsList(List<Map<String, Object>> allStepsList) {
        this.allStepsList = allStepsList;
    }

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public String getAllLines() {
        return allLines;
    }

    public void setAllLines(String allLines) {
        this.allLines = allLines;
    }

    /**
     * Returns "" for a null or empty value, so callers can show it without a null check; the time
     * and walking-distance getters do the same, while plan number and lines may return null.
     */
    public String getTotalDistance() {
        return TextUtils.isEmpty(this.totalDistance) ? "" : this.totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalTime() {
        return TextUtils.isEmpty(this.totalTime) ? "" : this.totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalWalkDistance() {
        return TextUtils.isEmpty(this.totalWalkDistance) ? "" : this.totalWalkDistance;
    }

    public void setTotalWalkDistance(String totalWalkDistance) {
        this.totalWalkDistance = totalWalkDistance;
    }
}
