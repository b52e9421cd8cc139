package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.user.card.CardItem;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.o2o.vo.Share;

import java.util.ArrayList;
import java.util.List;

public class BangNewDetailVO extends BaseVO {

	/**
	 *  标题
	 */
	public String title;
	/**
	 *  内容地址
	 */
	public String url;
//				likes(String)   点赞数
	public String likes;
	
//				is_liked(boolean)   是否点赞过
	public boolean is_liked;
	
//				allow_favorite(boolean)   是否收藏
	public boolean allow_favorite;
//				allow_comment(boolean)   是否可以评论
	public boolean allow_comment;
//				is_favorited(boolean)   是否收藏过
	public boolean is_favorited;
//				_id(String)   文章ID
	public String _id;
//				cat   文章来源
	public ArticleFrom cat;
//				cat_title(String)   文章来源标题
	public String cat_title;
//				share   分享内容
	public Share share;
//	comment(BangNewConmment)  评论列表
	public BangNewConmment comment;
	
	
	/**
	 * The comment list starts empty, never null, so a response without items still iterates.
	 */
	public static class BangNewConmment extends BaseVO{
//		total(int)  评论总数
			public int total;
//		items(Array)  评论列表
			public List<BangNewConmmentItem> items;
//		is_more(boolean)  是否可以加载更多评论
			public boolean is_more;
//		more_params  加载更多评论
			public String more_params;
			
			public BangNewConmment() {
				items = new ArrayList<BangNewConmmentItem>();
			}
	}

	public static class BangNewConmmentItem extends BaseVO{
//				floor(int)    楼层
			public int floor;
//				user_id(long)   用户ID
			public long user_id;
//				user_name(String)  用户名称
			public String user_name;
			
//				avatar(object)  头像
			public Avatar avatar;
			/**
			 * Avatar URLs keyed by pixel width, for example w48 for a 48-wide image.
			 */
			public static class Avatar extends BaseVO{
				public String w24;
				public String w32;
				public String w48;
				public String w64;
				public String w100;
				public String w160;
			}
			
//				time(String)   时间
			public String time;
//				content(Array)   评论内容 references Content
			public List<Content> content;
			/**
			 * type picks how data is read: text, topic, or a selected user name.
			 */
			public static class Content extends BaseVO{
				public String type;
//								CONTENT_TEXT  文本
//								CONTENT_TOPIC  话题
//								CONTENT_AT  选中值(用户名)
				public String data;
			}
			
//				quote(object)   quote
			public Quote quote;
			public static class Quote extends BaseVO{
				public String user_name; //(String)  用户名
				public String content; //(String)  内容
				public String user_id; //(String)  用户ID
				public String comment_id; //(String)  评论ID
			}
			
//				_id(int)   评论ID
			public int _id;
//				cards(Array)   推送卡片，结构与用户等级卡类似
			public List<CardItem> cards;
			
			/**
			 * Content and cards start empty, never null.
			 */
			public BangNewConmmentItem(){
				content = new ArrayList<Content>();
				cards = new ArrayList<CardItem>();
			}
	}


	
	/**
	 * The source an article comes from, shown with its own title, icon and link.
	 */
	public static class ArticleFrom extends BaseVO{
//					title(String)   文章来源标题
		public String title;
//					icon(String)   文章来源图标
		public String icon;
//					description(String)   文章来源简述
		public String description;
//					target_url(String)  文章来源文章链接
		public String target_url;
//					_id(int)   文章来源id
		public int _id;
	}

	
}
