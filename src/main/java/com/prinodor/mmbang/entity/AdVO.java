/*
 * Data object for one ad entry: display text, image size, corner tag styling, countdown and skip
 * flags, and lists of click and impression report strings. A static helper picks the list row
 * layout from an ad type.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.ItemVO;

import java.util.ArrayList;
import java.util.List;

public class AdVO extends BaseVO {
	
	/**
	 * 默认模版
	 */
	public static final int TEMP_NORMAL = 1;
	
	public static final int TEMP_NEW_BUSI_AD = 2;
	
	/**
	 * 图片 
	 */
	public static final int TYPE_ADV_PIC = 4;
	
	/**
	 *  图片带标题和描述
	 */
	public static final int TYPE_ADV_PIC_AND_DESC = 15;
	
	/**
	 *  排序
	 */
	public int start;
	
	/**
	 *  结束时间
	 */
	public int end;
	/**
	 *  结束时间
	 */
	public int expires;
	
	
	/**
	 *  混排索引
	 */
	public long last_millisecond;
	/**
	 * 广告超链
	 */
	public String target_url;
	
	/**
	 *  角标
	 */
	public String tag;
	
	/**
	 *  角标背景颜色
	 */
	public String tag_bg_color;
	
	/**
	 *  角标字体颜色
	 */
	public String tag_font_color;
	
	/**
	 *  广告标题
	 */
	public String title;
	
	/**
	 *  描述
	 */
	public String description;
	
	/**
	 *  来源
	 */
	public String icon;
	
	
	/**
	 *  图片
	 */
	public String img;
	
	/**
	 *  图片宽度 
	 */
	public int width;
	/**
	 *  图片高度 
	 */
	public int height;
	public ItemVO material;
	/**
	 *  倒计时
	 */
	public int countdown;
	/**
	 *  是否可跳过
	 */
	public boolean skip;
	/**
	 *  是否重新上报数据
	 */
	public boolean reuse;
	/**
	 *  上报点击
	 */
	public List<String> click;
	/**
	 *  上报曝光
	 */
	public List<String> imp;
	
	/**
	 *  广告模板
	 */
	public int ad_template;
	public int ad_type;
	
	/**
	 * Starts imp and click as empty lists, so code that reads a freshly built AdVO sees empty
	 * lists rather than null.
	 */
	public AdVO(){
		 imp = new ArrayList<String>();
		 click = new ArrayList<String>();
	}
	
	/**
	 * Returns item_general_item_adv1 only for TYPE_ADV_PIC_AND_DESC (15); every other value,
	 * including TYPE_ADV_PIC (4), falls back to item_home_item_adv.
	 */
	public static int getAdLayoutId(int type){
		if(type == TYPE_ADV_PIC_AND_DESC){
			return R.layout.item_general_item_adv1;
		}else{
			return R.layout.item_home_item_adv;
		}
	}
}
