/*
 * A chapter with a title, a URL and a section list that starts empty rather than null.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class KnowledgeChapterVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    public String chapter_title;
    public ArrayList<SectionVO> section_list = new ArrayList<SectionVO>();
    public String url;

}
