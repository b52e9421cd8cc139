/*
 * Equality and hashing use originalPath alone, so checked, thumbPath and type never affect whether
 * two models match. A freshly built model can therefore find its twin in a list or HashSet by
 * path. The one-argument constructor sets only that path, so thumbPath starts null, checked false
 * and type 1.
 */
package com.prinodor.mmbang.entity;

import java.io.Serializable;

/**
 * One photo of the phone's gallery as the photo picker shows it; type 0 marks the take-a-photo
 * cell. Two models are the same photo when their original paths are equal.
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;
    private String thumbPath;
    private boolean checked;
    /**
     * Defaults to 1 for an ordinary photo cell.
     */
    private int type = 1;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance always matches, which skips the path comparison.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof PhotoModel)) {
            return false;
        }
        String other = ((PhotoModel) o).originalPath;
        // Two null paths count as equal; new PhotoModel("/a.jpg") equals another new
        // PhotoModel("/a.jpg") even when only one of them is checked.
        return originalPath == null ? other == null : originalPath.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal paths give equal hashes, and a null path hashes to 0.
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
