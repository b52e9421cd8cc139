package com.prinodor.mmbang.vo;

/**
 * Section with a numeric id, a title and content.
 */
public class SectionVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	public int id;// section_id

	public String section_title;

	public String section_content;

}
