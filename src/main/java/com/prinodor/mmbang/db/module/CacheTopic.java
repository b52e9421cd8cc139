/*
 * Holds one draft as plain fields with getters and setters and no logic of its own. It implements
 * Serializable with a fixed serialVersionUID, so a serialized draft stays readable while the field
 * set keeps its meaning. The eight-argument constructor sets every field in declaration order. The
 * empty constructor leaves id and the strings null and the numbers 0, which gives topicType 0 by
 * default.
 */
package com.prinodor.mmbang.db.module;

import java.io.Serializable;

/**
 * Entity of table "CACHE_TOPIC": a draft of a topic (topicType 0) or of a record (topicType 1), kept until it is posted.
 */
public class CacheTopic implements Serializable {
    /**
     * A fixed version keeps serialized copies compatible across edits; changing it makes older
     * serialized drafts fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the draft is stored and keyed.
     */
    private Long id;
    private long userId;
    private String bangId;
    private String title;
    private String draftData;
    private int topicType;
    /**
     * postTime is kept as text, while timestamp is a separate long number.
     */
    private String postTime;
    private long timestamp;

    public CacheTopic() {
    }

    public CacheTopic(Long id, long userId, String bangId, String title, String draftData, int topicType, String postTime, long timestamp) {
        this.id = id;
        this.userId = userId;
        this.bangId = bangId;
        this.title = title;
        this.draftData = draftData;
        this.topicType = topicType;
        this.postTime = postTime;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBangId() {
        return bangId;
    }

    public void setBangId(String bangId) {
        this.bangId = bangId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDraftData() {
        return draftData;
    }

    public void setDraftData(String draftData) {
        this.draftData = draftData;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
