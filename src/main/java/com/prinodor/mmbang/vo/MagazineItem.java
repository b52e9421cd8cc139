/*
 * Plain data holder for one magazine entry, with public fields for content, cover photo, media,
 * links, tags and paragraphs, plus client-side state such as the read flag, the newly-bookmarked
 * flag and an attached view.
 */
package com.prinodor.mmbang.vo;

import android.view.View;

import java.util.ArrayList;

public class MagazineItem extends BaseVO {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int user;
	
	public String title;//标题
	public String summary;//概述
	public int num_of_comments;
	public boolean is_featured;
	public boolean is_bookmarked;
	public PhotoVO photo;//封面
	public String icon_url;
	public StreamMediaVO smvo;
	public String web_url;
	public String test_url;
	
	public String bg_url;//Android客户端用来取详情页
    public String article_type;
	public String share_contents;
	public String author;
	public String tags;
	public ArrayList<paragraphVO> paragraphList;
	public long order;
    //标识是否是用户刚加进收藏夹的一项，true表示刚加入，false表示不刚加入(本地存储无用)
    public boolean isNewAdd;

    // 标识是否已读页面
    public boolean haveRead = false;
    /**
     * Starts null, and nothing in this class sets it; callers store a View here themselves.
     */
    public View convertView = null;
}
