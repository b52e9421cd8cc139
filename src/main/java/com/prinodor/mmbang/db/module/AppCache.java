/*
 * Holds one row as id, key, value and timestamp. The four-argument constructor sets every field at
 * once, while the empty one leaves id and both strings null and timestamp 0 until the setters fill
 * them in.
 */
package com.prinodor.mmbang.db.module;

/**
 * Entity of table "APP_CACHE": one cached value by key.
 */
public class AppCache {

    /**
     * Stays null until the row is stored and given its key.
     */
    private Long id;
    private String key;
    private String value;
    /**
     * A primitive long, so it reads as 0 rather than null when never set.
     */
    private long timestamp;

    public AppCache() {
    }

    public AppCache(Long id, String key, String value, long timestamp) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
