/*
 * Mixes public fields (scene_id, is_favorited, footprint) with private ones reached through
 * getters and setters; the setters store what they get without checks.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * A scenic spot's detail page: its attributes, picture preview, gallery, comments, footprint
 * counters and share.
 */
public class ScenicSpotDetailVO extends BaseVO {

	private int id;
	private String title;
	public int scene_id;
	private String scene_title;
	public boolean is_favorited;
	/**
	 * Created up front, so it is not null until something replaces it.
	 */
	public ScenicFootPrint footprint = new ScenicFootPrint();
	private Share share;
	/**
	 * Also created up front, unlike share, gallery and comment, which stay null until set.
	 */
	private Preview preview = new Preview();
	/**
	 * Null until set, so readers must check it before use.
	 */
	private Gallery gallery;
	private ScenicSpotCommentVO comment;
	/**
	 * Starts as an empty list; setParams may replace it with any list, including null.
	 */
	private List<Param> params = new ArrayList<Param>();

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

	public String getScene_title() {
		return scene_title;
	}

	public void setScene_title(String scene_title) {
		this.scene_title = scene_title;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public Preview getPreview() {
		return preview;
	}

	public void setPreview(Preview preview) {
		this.preview = preview;
	}

	public Gallery getGallery() {
		return gallery;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	public ScenicSpotCommentVO getComment() {
		return comment;
	}

	public void setComment(ScenicSpotCommentVO comment) {
		this.comment = comment;
	}

	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}
}
