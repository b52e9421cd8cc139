/*
 * Holds one typed content fragment with text, link, image, video and tracking fields, plus a style
 * assembled on the client.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;
import java.util.List;

public class ItemBasicVO extends BaseVO {

    public final static String TYPE_ATT_TAG = "att_tag";

    public String type;
    public String text;

    public String url;
    public String img;

    public String thumb; // 视频缩略图
    public int autoplay; // 视频是否自动播放 0不自动播放　1自动播放

    /**
     * imp and click start as empty lists rather than null.
     */
    public List<String> imp = new ArrayList<String>();
    public List<String> click = new ArrayList<String>();

    public Style style; // 客户端内部拼装而来

    /**
     * Calls equals on the constant, so a null type returns false instead of throwing.
     */
    public boolean isTag() {
        return TYPE_ATT_TAG.equals(type);
    }

    public static class Style {
        public boolean is_circle;
        public String fill_color;
        public String color;
        public boolean line;
    }
}
