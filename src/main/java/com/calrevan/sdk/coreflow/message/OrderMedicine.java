/*
 * One medicine entry within an order message: an id, name and generic name, begin time, amount,
 * unit, continue days, number, usage, advice and an appended description, all held as plain
 * properties.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

public class OrderMedicine implements Serializable{

    /**
     * Java serialization accepts a stream only when this id matches, so keeping it at 1 lets
     * fields added later read back with default values.
     */
    private static final long serialVersionUID = 1L;
    private int medicineId;
    private String name;
    private long beginTime;
    private double amount;
    private int continueDays;
    private int externalUse;
    private String genericName;
    private int number;
    private String unit;
    private String usage;
    private String advise;
    private String appendDesc;

    /**
     * setId and getId read and write the medicineId field.
     */
    public void setId(int id){
        this.medicineId = id;
    }

    public void setAppendDesc(String appendDesc){
        this.appendDesc = appendDesc;
    }

    public String getAppendDesc(){
        return this.appendDesc;
    }

    public int getId(){
        return this.medicineId;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setBeginTime(long beginTime){
        this.beginTime = beginTime;
    }

    public long getBeginTime(){
        return this.beginTime;
    }

    /**
     * amount is held as a double but this setter takes an int, so values set here are whole
     * numbers, e.g. setAmount(2) makes getAmount() return 2.0.
     */
    public void setAmount(int amount){
        this.amount = amount;
    }

    public double getAmount(){
        return this.amount;
    }

    public void setContinueDays(int continueDays){
        this.continueDays = continueDays;
    }

    public int getContinueDays(){
        return this.continueDays;
    }

    public void setExternalUse(int externalUse){
        this.externalUse = externalUse;
    }

    public int getExternalUse(){
        return this.externalUse;
    }

    public void setGenericName(String genericName){
        this.genericName = genericName;
    }

    public String getGenericName(){
        return this.genericName;
    }

    public void setUnit(String unit){
        this.unit = unit;
    }

    public String getUnit(){
        return this.unit;
    }

    public void setNumber(int number){
        this.number = number;
    }

    public int getNumber(){
        return this.number;
    }

    public void setUsage(String usage){
        this.usage = usage;
    }

    public String getUsage(){
        return this.usage;
    }

    /**
     * setAdvice and getAdvice read and write the field named advise.
     */
    public void setAdvice(String advise){
        this.advise = advise;
    }

    public String getAdvice(){
        return this.advise;
    }
}
