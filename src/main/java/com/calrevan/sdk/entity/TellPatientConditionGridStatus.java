/*
 * The mutable state of one grid cell: a status string and a photo path. setParam overwrites both
 * at once, so the same object can switch between the photo and add-button states.
 */
package com.calrevan.sdk.entity;

/**
 * One cell of the photo grid: "selected_photo" with the photo's path, or "add_btn".
 */
public class TellPatientConditionGridStatus {
    private String status;
    private String path;

    public TellPatientConditionGridStatus(String status, String path) {
        this.status = status;
        this.path = path;
    }

    public void setParam(String status, String path) {
        this.status = status;
        this.path = path;
    }

    public String getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }
}
