/*
 * Row object for a draft record. Its stored fields are all public ints and strings, with setters
 * only for content, urls and status and a getter only for id. None of them is checked or derived
 * here, and deleted_images starts empty on each new object.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.DbTable;

/**
 * One record of a guide draft, stored in the "ScenicStrategyItem" table and pointing at its
 * ScenicStrategy through parentId; urls holds a JSON array of {key, url} pictures.
 */
@DbTable("ScenicStrategyItem")
public class ScenicStrategyItem extends BaseVO {
	public int id;
	public int parentId;
	public String content;
	public String urls;
	public int status;
	public int uploadId;
	public int override;
	/** The ids of the uploaded pictures removed since the last upload; not stored. */
	public transient List<Integer> deleted_images = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
