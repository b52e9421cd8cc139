package com.prinodor.mmbang.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One piece of topic content; which fields apply depends on type.
 */
public class TopicContentItemVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String type;
	public String data;
	public int width; // for img, video
	public int height;  // for img, video
	public String thumbUrl; // for img, video
	public String url;
	public int thumbWidth;
	public int thumbHeight;
	public String img;
	public String bigImgUrl;
	public int autoplay; // for 0-need click; 1-autoplay
    public String linkTitle;
    public String linkUrl;
    public Map<Object, Object> __log_extra__;

    public String username; //用户名称
    
	public String flowers;//赞数，type为card时有效
	public String comments; //评论数量
	public String title; //标题
	public String sales; //销售量
	public String price; // 如果是type 为card：价格（其他价格形式，如“1888-3888”,已包含“￥”） 如果是type 为article：价格（仅数字，此时属性名origin），
	public String origin_price;//原价（仅数字如960，已包含“￥”） 
	public String coupon_price; //折后价（仅数字如960，已包含“￥”） 
	/**
	 * imp and click start empty, not null, so they can be iterated without a check.
	 */
	public List<String> imp = new ArrayList<String>(); //记录，点击跳转则此处命名链接为imp_url
	public List<String> click = new ArrayList<String>();//点击这里命名为click_url；点击跳转仍为url
	public int cachable; // 是否缓存
	public String origin;
	public String desc; 
	public String target_url;
}
