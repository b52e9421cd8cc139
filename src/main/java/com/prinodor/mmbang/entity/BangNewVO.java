package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One article summary in a list; dot marks an unread red point.
 */
public class BangNewVO extends BaseVO {
//				likes(String)   点赞数
	public String likes;
//				is_liked(boolean)   是否点赞过
	public boolean is_liked;
//				topic_id(String)    专题ID
	public String topic_id;
//				issue(String)  第几期
	public String issue;
//				cat(String)  分类
	public String cat;
//				is_favorited(boolean)   是否收藏过
	public boolean is_favorited;
//				_id(String)  id
	public String _id;
//				title(String)  标题
	public String title;
//				bang_id(String)   帮系ID
	public String bang_id;
//				target_url(String)  文章链接
	public String target_url;
//				description(String)  简述
	public String description;
	/**
	 *  封面
	 */
	public String cover;
	/**
	 *  未读红点
	 */
	public int dot;
}
