/*
 * One listed comment: its ids and floor, flower and status fields, a QuoteItem, an avatar map,
 * content as CommentContentItem parts, and author details.
 */
package com.prinodor.mmbang.business.weight.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;
import java.util.Map;

public class CommentItem extends BaseVO{
	public int _id;
	public int floor_id;
	public boolean is_flowered;
	public int status;
	public QuoteItem quote;
	public Map<String,String> avatar;
	public int user_id;
	public List<CommentContentItem> content;
	public String baby_info;
	public String timestr;
	public String user_name;
}
