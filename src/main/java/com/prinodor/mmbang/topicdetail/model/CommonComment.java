/*
 * Plain data holder for one comment on a topic detail page: its author details, floor and ids,
 * content pieces, cards, quote and an optional ad.
 */
package com.prinodor.mmbang.topicdetail.model;

import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.user.card.CardItem;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.LabelItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.TopicPageInfo;

/**
 * topicdetail 评论结构
 */

public class CommonComment extends BaseVO {
    public int floor;
    public int postId;
    public int commentId;
    public long userId;
    public String userName;
    public String level;
    public String manager_info;
    public String baby_status;
    public int flowers;
    public String avatar;
    public boolean isTalent;
    /**
     * The lists, the quote and show_more start with values, so a new instance has empty
     * collections, an empty quote and show_more true rather than nulls.
     */
    public List<LabelItem> labels = new ArrayList<LabelItem>();

    public int contentId;
    public List<Integer> more = new ArrayList<Integer>();
    public List<Integer> cats = new ArrayList<Integer>();
    public String time;
    public TopicPageInfo quote = new TopicPageInfo();
    public List<CommonCommentContent> contents= new ArrayList<CommonCommentContent>();
    public List<CardItem> cards = new ArrayList<CardItem>();
    public boolean show_more = true;

    public int in_page_count;
    public boolean is_flowered;
    public String target_url;
    public String text_for_copy;
    public AdVO adVO;
}
