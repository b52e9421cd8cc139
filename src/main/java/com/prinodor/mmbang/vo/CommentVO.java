/*
 * Plain data holder for one comment: id, text, two time strings and the commenter's nickname.
 */
package com.prinodor.mmbang.vo;

/**
 * 评论
 */
public class CommentVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	public int id;

    /** 评论内容 */
    public String content;
    /** 评论时间 */
    public String added_on;
    /** 评论时间 */
    public String added_on_format;
    /** 评论用户昵称 */
    public String nick_name;
}
