/*
 * A song entry that fastjson fills from a JSON object through its public setters, keyed by the
 * property names _id, title, pic, music and state. state can also be changed afterwards with
 * setState, and the list shows it.
 */
package com.prinodor.mmbang.vo;

import com.alibaba.fastjson.JSON;

/**
 * One song of the baby music list; state is the play state that the list shows (0 idle, 1 paused,
 * 7 playing, 9 the last one played).
 */
public class MusicItem extends BaseVO {
    private static final long serialVersionUID = 1L;

    private int _id;
    private String title;
    private String pic;
    private String music;
    private int state;

    public static MusicItem deserialize(String json) {
        // JSON.parseObject returns null for a null or empty text and throws on malformed JSON.
        return JSON.parseObject(json, MusicItem.class);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
