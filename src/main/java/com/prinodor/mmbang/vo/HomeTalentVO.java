/*
 * Holds a section link and a list of items, each with id, title, label, cover and link.
 */
package com.prinodor.mmbang.vo;

import java.util.List;

public class HomeTalentVO extends BaseVO {

    public String target_url;       //达人专区
    public List<TalentItem> items;

    public static class TalentItem extends BaseVO {
        public int id;
        public String title;
        public String talent_label;
        public String cover;
        public String target_url;
    }

}
