/*
 * Holds one paragraph of parenting knowledge: title, text, photo and media.
 */
package com.prinodor.mmbang.vo;

/**
 * 育儿知识内容段落标号
 *
 */
public class paragraphVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	
	public String title;
	public String content;
	public PhotoVO photo;
	public StreamMediaVO smvo;
}
