/*
 * Holds one row with the fields Id, stat_id, status and file_path. Getters and setters follow the
 * field names exactly, as in getStat_id and setFile_path.
 */
package com.prinodor.mmbang.db.module;

/**
 * Entity of table "recommend_app": the download or install state of a recommended app, by stat_id.
 */
public class RecommendApp {

    /**
     * Null until the row is stored; the primitive stat_id and status default to 0 instead.
     */
    private Long Id;
    private int stat_id;
    private int status;
    private String file_path;

    public RecommendApp() {
    }

    /**
     * Arguments follow field order: Id, stat_id, status, file_path.
     */
    public RecommendApp(Long Id, int stat_id, int status, String file_path) {
        this.Id = Id;
        this.stat_id = stat_id;
        this.status = status;
        this.file_path = file_path;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public int getStat_id() {
        return stat_id;
    }

    public void setStat_id(int stat_id) {
        this.stat_id = stat_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
