/*
 * Holds an unsent reply as plain mutable fields, each with a getter and setter and no checks, so
 * the string fields may be null. The bang and topic ids are strings, while the post id is an int
 * that stays 0 until set.
 */
package com.prinodor.mmbang.vo;

/**
 * An unsent reply, kept by bang, topic and post until it is sent or cleared.
 */
public class Draft extends BaseVO {
    private static final long serialVersionUID = 1L;

    private String bangId;
    private String topicId;
    private int postId;
    private String title;
    private String content;

    public String getBangId() {
        return bangId;
    }

    public void setBangId(String bangId) {
        this.bangId = bangId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
