/*
 * Carries one page of comment items together with an is_more flag and a MoreParams holder of
 * last_id and spot_id. The class only stores and exposes these values; it does no parsing or
 * paging itself.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScenicSpotCommentVO extends BaseVO{
	/**
	 * Starts as an empty list, so getItems returns non-null unless setItems is given null.
	 */
	private List<ScenicSpotCommentItemVO> items = new ArrayList<ScenicSpotCommentItemVO>();
	private MoreParams more_params;
	private boolean is_more;
	/**
	 * A non-static inner class, so each instance needs an enclosing ScenicSpotCommentVO to be
	 * created.
	 */
	public class MoreParams implements Serializable{
		private int last_id;
		private int spot_id;
		public int getLast_id() {
			return last_id;
		}
		public void setLast_id(int last_id) {
			this.last_id = last_id;
		}
		public int getSpot_id() {
			return spot_id;
		}
		public void setSpot_id(int spot_id) {
			this.spot_id = spot_id;
		}
	}
	public List<ScenicSpotCommentItemVO> getItems() {
		return items;
	}
	public void setItems(List<ScenicSpotCommentItemVO> items) {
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
}
