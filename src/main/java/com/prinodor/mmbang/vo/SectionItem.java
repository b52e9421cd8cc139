package com.prinodor.mmbang.vo;

/**
 * Section id stored as a string, with a visibility flag.
 */
public class SectionItem extends BaseVO {
	public String id; // section_id
	public boolean is_show;
}
