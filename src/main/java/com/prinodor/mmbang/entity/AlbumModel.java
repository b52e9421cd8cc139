/*
 * A Serializable bean with no logic of its own. The three-argument constructor sets name, count
 * and recent but leaves check false and type at its default of 1. An all-photos entry therefore
 * needs setType(0) after it is built.
 */
package com.prinodor.mmbang.entity;

import java.io.Serializable;

/**
 * One album of the phone's gallery in the photo picker's album list; type 0 is the entry for all
 * photos. recent is the path of its newest photo, shown as its cover.
 */
public class AlbumModel implements Serializable {
    /**
     * A fixed version keeps serialized albums readable after changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;
    private String recent;
    private boolean check;
    /**
     * Starts at 1 for an ordinary album; only setType changes it.
     */
    private int type = 1;

    public AlbumModel() {
    }

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
