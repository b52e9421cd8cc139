/*
 * Holds one PedoRecord row as a plain data object: a nullable Long key, a date string, base and
 * current step counts and a long timestamp, each with a getter and setter.
 */
package com.prinodor.mmbang.db.module;

public class PedoRecord {
    /**
     * ID
     */
    private Long Id;

    /**
     * 当天日期
     */
    private String Date;

    /**
     * 基准步数
     */
    private int BaseStep;

    /**
     * 步数
     */
    private int Step;

    /**
     * 时间戳
     */
    private long Timespan;

    public PedoRecord(Long Id, String Date, int BaseStep, int Step, long Timespan) {
        this.Id = Id;
        this.Date = Date;
        this.BaseStep = BaseStep;
        this.Step = Step;
        this.Timespan = Timespan;
    }

    /**
     * Leaves Id and Date null and the numeric fields at zero until callers set them.
     */
    public PedoRecord() {

    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public int getStep() {
        return Step;
    }

    public void setStep(int Step) {
        this.Step = Step;
    }

    public long getTimespan() {
        return Timespan;
    }

    public void setTimespan(long Timespan) {
        this.Timespan = Timespan;
    }

    public int getBaseStep() {
        return BaseStep;
    }

    public void setBaseStep(int BaseStep) {
        this.BaseStep = BaseStep;
    }
}
