/*
 * Plain bean for one record entry. It holds display text, plan and record markers, a comment
 * permission and a comment count, and a local flag toggled through setKonw.
 */
package com.prinodor.mmbang.vo;

public class ListRecordsItemVO extends BaseVO {
	private static final long serialVersionUID = -2917280439484385901L;
	private String title;
	private String ok_str;
	/**
	 * has_plan and has_record are strings stored apart from the planed and recorded booleans. No
	 * setter here copies one into the other, so each pair must be set on its own.
	 */
	private String has_plan;
	private String content;
	private String has_record;
	private String type;
	private int id;
	/**
	 * Kept as an int rather than a boolean, so callers compare it to a numeric value.
	 */
	private int can_comment;
	private int comment_count;
	private boolean planed;
	private boolean recorded;
	/**
	 * Starts false and changes only through setKonw. The is/set pair makes a boolean bean property
	 * named konw.
	 */
	private boolean isKonw = false;
	
	
	public boolean isPlaned() {
		return planed;
	}


	public void setPlaned(boolean planed) {
		this.planed = planed;
	}


	public boolean isRecorded() {
		return recorded;
	}


	public void setRecorded(boolean recorded) {
		this.recorded = recorded;
	}


	public int getComment_count() {
		return comment_count;
	}


	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getOk_str() {
		return ok_str;
	}


	public void setOk_str(String ok_str) {
		this.ok_str = ok_str;
	}


	public String getHas_plan() {
		return has_plan;
	}


	public void setHas_plan(String has_plan) {
		this.has_plan = has_plan;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getHas_record() {
		return has_record;
	}


	public void setHas_record(String has_record) {
		this.has_record = has_record;
	}


	public int getCan_comment() {
		return can_comment;
	}


	public void setCan_comment(int can_comment) {
		this.can_comment = can_comment;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isKonw() {
		return isKonw;
	}

	public void setKonw(boolean konw) {
		isKonw = konw;
	}
	
	
}
