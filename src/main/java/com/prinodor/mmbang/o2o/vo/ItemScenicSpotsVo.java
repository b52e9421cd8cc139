/*
 * Keeps a spot's numeric id, title and picture link behind getters and setters; an id that is
 * never set reads as 0.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One scenic spot of a spot list; its id opens the spot's detail page.
 */
public class ItemScenicSpotsVo extends BaseVO {

	private int id;
	private String title;
	private String pic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
