/*
 * A mutable bean describing a doctor's identity, workplace, media and price, with one getter and
 * setter per field. Nothing is validated or converted, so every value comes back exactly as it was
 * set, and unset fields stay null or 0.
 */
package com.calrevan.sdk.entity;

import java.io.Serializable;

/**
 * A doctor as the server describes it (order details, doctor info).
 */
public class Doctor implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String name;
    private String title;
    private String avatar;
    private String video;
    /**
     * The city is already text, while department below is a numeric code with no name attached
     * here.
     */
    private String cityStr;
    private String hospitalName;
    private int department;
    /**
     * The price is kept as a String, so no parsing or rounding happens here; callers that need
     * arithmetic must convert it themselves.
     */
    private String appointUnitPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getDepartment() {
        return department;
    }

    public void setDepartment(int department) {
        this.department = department;
    }

    public String getAppointUnitPrice() {
        return appointUnitPrice;
    }

    public void setAppointUnitPrice(String appointUnitPrice) {
        this.appointUnitPrice = appointUnitPrice;
    }
}
