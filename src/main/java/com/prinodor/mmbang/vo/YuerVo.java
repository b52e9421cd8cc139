/*
 * Holds one chapter of parenting knowledge: its title and its list of sections.
 */
package com.prinodor.mmbang.vo;

import java.util.List;

/**
 * 育儿知识标题
 *
 */
public class YuerVo extends BaseVO
{
	private static final long serialVersionUID = 1L;
	/**
	 * 标题
	 */
	public String chapter_title;
	/**
	 * 节内容
	 */
	public List<SectionVO> sections;
}
