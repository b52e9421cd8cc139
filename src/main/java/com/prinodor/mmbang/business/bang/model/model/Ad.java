/*
 * Holds a list of promotional entries, each with a description, title, icon and target link, and
 * the list starts empty rather than null.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class Ad extends BaseVO {

	public static class AdItem extends BaseVO{
		public String desc;
		public String title;
		public String icon;
		public String target_url;
	}
	
	public List<AdItem> items = new ArrayList<AdItem>();
}
