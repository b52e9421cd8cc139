/*
 * Nests two levels of lists: the guide holds Record entries, and each record holds its own
 * Resource pictures, each with an id and a link.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * A published guide as the server sends it back: its title and records, each record with its text
 * and pictures.
 */
public class GuideDetailVo extends BaseVO {

	private String title;
	/**
	 * Starts as an empty list, so a guide without records can be looped over at once; setRecords
	 * may still replace it with null.
	 */
	private List<Record> records = new ArrayList<Record>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	public static class Record extends BaseVO {
		public int _id;
		private String desc;
		public List<Resource> resources = new ArrayList<Resource>();

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public static class Resource extends BaseVO {
			public int _id;
			public String pic;
		}
	}
}
