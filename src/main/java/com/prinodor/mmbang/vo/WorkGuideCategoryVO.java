/*
 * Groups the workplace guide entries under one category name.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * 职场 疑问or温情故
 * 
 * 
 */
public class WorkGuideCategoryVO extends BaseVO {
    public static final long serialVersionUID = 1L;
    public String cat;
    public ArrayList<WorkGuideCategoryItemVO> data = new ArrayList<WorkGuideCategoryItemVO>();

    /**
     * A non-static inner class, so each item can only be created through an enclosing instance, as
     * in wgco.new WorkGuideCategoryItemVO().
     */
    public class WorkGuideCategoryItemVO extends BaseVO {
        public static final long serialVersionUID = 1L;
        public int _id;
        public String title;
        public String content;
        public int comment_count;
    }
}
