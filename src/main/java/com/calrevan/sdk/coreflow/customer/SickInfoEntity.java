/*
 * Serializable patient record and DiagnosisData subtype with plain accessors.
 * SickInfoManager.reqSick builds these by fastjson parsing, and the checked flag marks the
 * selected patient.
 */
package com.calrevan.sdk.coreflow.customer;

import com.calrevan.sdk.coreflow.DiagnosisData;

import java.io.Serializable;

/**
 * CustomerInfo
 *
 */
public class SickInfoEntity extends DiagnosisData implements Serializable{

    private String ageStr;
    private String name;
    private int gender;
    private int id;
    private long birthday;
    /**
     * Exposed only through setDid/getDid, which widen the int argument into this long.
     */
    private long uid;
    private int status;
    private long addTime;
    private long modifyTime;
    /**
     * Written by setChecked and read by getCheckStatus; SickInfoManager.getSelectedSick returns
     * the first list entry where it is true.
     */
    private boolean isChecked;
    private boolean baby;
    /**
     * Fixed version id; changing it makes forms serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public void setName(String name){

        this.name = name;
    }

    public void setId(int id){

        this.id = id;
    }

    public void setBaby(boolean baby){

        this.baby = baby;
    }

    public boolean getBaby(){
        return baby;
    }

    public long getModifyTime(){
        return modifyTime;
    }

    public int getId(){
        return id;
    }

    public void setAgeStr(String ageStr){
        this.ageStr = ageStr;
    }

    public String getAgeStr(){
        return ageStr;
    }

    public void setGender(int gender){
        this.gender = gender;
    }

    /**
     * Takes an int and widens it into the long field, so values beyond the int range cannot be set
     * here.
     */
    public void setBirthday(int birthday){
        this.birthday = birthday;
    }

    public void setChecked(boolean checked){
        isChecked = checked;
    }

    public void setAddTime(long addTime){
        this.addTime = addTime;
    }

    public void setDid(int did){
        this.uid = did;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public long getAddTime(){
        return addTime;
    }

    public long getDid(){
        return uid;
    }

    public int getStatus(){
        return status;
    }

    public boolean getCheckStatus(){
        return isChecked;
    }

    public String getName(){
        return name;
    }

    public int getGender(){
        return gender;
    }

    public long getBirthday(){
        return birthday;
    }
}
