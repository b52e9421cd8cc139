/*
 * Holds a titled list of record items with paging fields, and exposes the title and the records as
 * one position-indexed sequence. Position 0 is the title and the records follow it, so
 * getItemCount, getItem and setItem all shift record indexes by one.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class ListRecordDataVO extends BaseVO{
	private static final long serialVersionUID = 1L;

	private int weeks;
	
	private String title;
	private ArrayList<ListRecordsItemVO> records;
	public int next_record;
	public int pre_record;
	public boolean has_next;
	public boolean has_pre;
	
	public  ArrayList<ListRecordsItemVO> getRecords() {
		return records;
	}
	public  void  setRecords(ArrayList<ListRecordsItemVO> records) {
		this.records = records;
	}
	public int getWeeks() {
		return weeks;
	}
	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNext_record() {
		return next_record;
	}
	public void setNext_record(int next_record) {
		this.next_record = next_record;
	}
	public int getPre_record() {
		return pre_record;
	}
	public void setPre_record(int pre_record) {
		this.pre_record = pre_record;
	}
	public boolean isHas_next() {
		return has_next;
	}
	public void setHas_next(boolean has_next) {
		this.has_next = has_next;
	}
	public boolean isHas_pre() {
		return has_pre;
	}
	public void setHas_pre(boolean has_pre) {
		this.has_pre = has_pre;
	}
	
	/**
	 * Counts the title slot plus every record, so three records give 4. The records list must be
	 * set first, because a null list fails here.
	 */
	public int getItemCount() {
		return records.size()+1;
	}
	/**
	 * Position 0 returns the title and any other position n reads records index n-1. For example,
	 * position 2 returns records.get(1).
	 */
	public Object getItem(int position) {
		if (position==0) {
			return title;
		}else {
			return records.get(position-1);
		}
	}
	/**
	 * Uses the same index shift as getItem. The object is cast to String for position 0 and to
	 * ListRecordsItemVO otherwise, so the wrong type throws ClassCastException.
	 */
	public void setItem(Object object,int position) {
		if (position==0) {
			title = (String)object;
		}else {
			records.set(position-1,(ListRecordsItemVO) object);
		}
	}
	/**
	 * Returns the same title field that position 0 exposes.
	 */
	public String getCategoryName() {
		return title;
	}
	
	
}
