/*
 * Holds one page of scenic spot items with an is_more flag and a More_param_scenicspotsVO holder,
 * exposed through getters and setters with no other logic.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class ScenicSpotsVo extends BaseVO {

	/**
	 * Initialised empty so a fresh instance reports no items rather than null.
	 */
	private List<ItemScenicSpotsVo> items = new ArrayList<ItemScenicSpotsVo>();
	private More_param_scenicspotsVO more_params;
	private boolean is_more;
	public List<ItemScenicSpotsVo> getItems() {
		return items;
	}
	public void setItems(List<ItemScenicSpotsVo> items) {
		this.items = items;
	}
	public More_param_scenicspotsVO getMore_params() {
		return more_params;
	}
	public void setMore_params(More_param_scenicspotsVO more_params) {
		this.more_params = more_params;
	}
	public boolean isIs_more() {
		return is_more;
	}
	public void setIs_more(boolean is_more) {
		this.is_more = is_more;
	}
	
}
