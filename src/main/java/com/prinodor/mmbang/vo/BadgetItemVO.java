/*
 * Badge record with an id, text fields, image strings and two opacity strings; date starts as an
 * empty string rather than null.
 */
package com.prinodor.mmbang.vo;

public class BadgetItemVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	public String date = "";
	public int badget_id;
	public String badget_assert;
	public String newest_perccent;
	public String desc;
	public String title;
	public String bang;
	
	public String badget_gray_assert;
	public String pic;
	public String opacity;
	public String opacity2;
}
