/*
 * Wraps the category list in one public field that starts empty rather than null; each entry holds
 * plain public fields.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The outings' category list ("event_cats"): each category with its id, icon, title and type.
 */
public class HaowanCategorysJson extends BaseVO {

	public List<HaowanCategory> event_cats = new ArrayList<HaowanCategory>();

	public static class HaowanCategory extends BaseVO {
		public int _id;
		public String icon;
		public String title;
		public int type;
	}
}
