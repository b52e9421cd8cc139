/*
 * Carries one METRICS_INFO row. MetricsInfoDao builds it with the four-argument constructor in
 * column order (id, action, type, data) and sets id after an insert.
 */
package com.prinodor.mmbang.db.module;

/**
 * Entity of table "METRICS_INFO": a metrics event waiting to be sent.
 */
public class MetricsInfo {

    /**
     * Null means not yet stored: MetricsInfoDao.hasKey reads a null id as no key, and
     * updateKeyAfterInsert fills it.
     */
    private Long id;
    private int action;
    private String type;
    private String data;

    public MetricsInfo() {
    }

    public MetricsInfo(Long id, int action, String type, String data) {
        this.id = id;
        this.action = action;
        this.type = type;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
