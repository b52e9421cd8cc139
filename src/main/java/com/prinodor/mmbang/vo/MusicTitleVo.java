/*
 * One category entry that fastjson fills from a JSON object through its setters. A missing active
 * key leaves it false, and setActive lets the list move the mark.
 */
package com.prinodor.mmbang.vo;

import com.alibaba.fastjson.JSON;

/**
 * One category of the baby music list; active marks the category shown.
 */
public class MusicTitleVo extends BaseVO {
    private static final long serialVersionUID = 1L;

    private int cat;
    private String title;
    private boolean active;

    public static MusicTitleVo deserialize(String json) {
        return JSON.parseObject(json, MusicTitleVo.class);
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
