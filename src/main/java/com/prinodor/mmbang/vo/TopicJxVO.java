/*
 * Holds one item of the childbirth page feed: topic id, author, title, description, tag and flower
 * and reply counts.
 */
package com.prinodor.mmbang.vo;

/**
 * 产节页面item实体类
 */
public class TopicJxVO extends BaseVO
{
    public int					_id;
    public String				user_id;
    public String				title;
    public String				desc;
    public int					flowers;
    public int					replys;
    public String				tag;
    public int					topic_id;

}
