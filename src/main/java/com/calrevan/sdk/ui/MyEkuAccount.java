/*
 * Reads the user's own doctor from the JSON that AppInfo stores. getDoctor never returns null: a
 * missing JSON and a null conversion both give a new Doctor.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.entity.Doctor;

/**
 * The signed-in user's account as the SDK's settings describe it.
 */
public class MyEkuAccount {

    /** The user's own doctor; an empty Doctor (id 0) when the user has none. */
    public static Doctor getDoctor() {
        JSONObject json = AppInfo.getMyDoctorJson();
        Doctor doctor = json == null ? null : json.toJavaObject(Doctor.class);
        return doctor == null ? new Doctor() : doctor;
    }
}
