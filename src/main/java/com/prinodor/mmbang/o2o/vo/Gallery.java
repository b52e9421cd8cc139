/*
 * Holds one page of picture-wall items plus the paging state: is_more, and a nested MoreParams
 * carrying spot_id and last_id. Fields are private and no constructor takes JSON, so values arrive
 * through the setters.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;

public class Gallery extends BaseVO {
	
	/**
	 * {"spot_id":10115123,
 	**	"items":[{
 	**			"_id":8986890,//本地化为image_id 图片id
	 * 			"pic":"图片地址",
 	**			"w2":"宽2",
 	**			"h2":"高2",
 	** 			"type":0},//0:本地图，1：网络图,
 	** 			"comment":"图片描述",
 	**			"comment_count","评论数" }，{},{} ],
 	**	"is_more":true,"more_params":{"spot_id":10115123,"last_id":8986890}}
	 * **/
	private ArrayList<BaseItemPicWall> items = new ArrayList<BaseItemPicWall>();
	/**
	 * Null until setMore_params is called; is_more likewise starts false.
	 */
	private MoreParams more_params;
	private boolean is_more;
	
	/**
	 * Returns the list itself, so changes made by the caller affect this gallery. setItems swaps
	 * in the caller's list and can set it to null.
	 */
	public ArrayList<BaseItemPicWall> getItems() {
		return items;
	}
	public void setItems(ArrayList<BaseItemPicWall> items) {
		this.items = items;
	}
	public MoreParams getMore_params() {
		return more_params;
	}
	public void setMore_params(MoreParams more_params) {
		this.more_params = more_params;
	}
	public boolean isIs_more() {
		return is_more;
	}
	public void setIs_more(boolean is_more) {
		this.is_more = is_more;
	}
	
	
	/**
	 * Non-static inner class with package access, so an instance can only be created through an
	 * existing Gallery from code in this package.
	 */
	class MoreParams extends  BaseVO{//分页参数
		private int  last_id;//本地化为image_id 图片id
		private int  spot_id;
		public int getSpot_id() {
			return spot_id;
		}
		public void setSpot_id(int spot_id) {
			this.spot_id = spot_id;
		}
		public int getLast_id() {
			return last_id;
		}
		public void setLast_id(int last_id) {
			this.last_id = last_id;
		}
		
		
		
	}

}
