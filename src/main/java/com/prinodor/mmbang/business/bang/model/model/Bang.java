/*
 * Models a list of group entries, each with identity, membership and posting status, an optional
 * Topic with tag strings, and an icon map keyed by width. item_type defaults to ITEM_BANG, so
 * parsed entries count as ordinary rows. BangItemType builds the placeholder rows by changing only
 * that field.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Bang extends BaseVO {
	
	public static class Topic extends BaseVO {
		public String tag;

		public List<String> items = new ArrayList<String>();
	}
	
	public static class BangItem extends BaseVO {
		public BangItemType item_type = BangItemType.ITEM_BANG;

		/**
		 * Returns the largest available icon size, or an empty string if none.
		 */
		public String getIcon() {
			String icon = "";
			if (icons != null) {
				// Keys are tried from w120 down to w24, so a map holding w48 and w80 yields the
				// w80 value. A key outside these six, such as w100, is never picked, and a null
				// map gives the empty string.
				if (icons.containsKey("w120")) {
					icon = icons.get("w120");
				} else if (icons.containsKey("w80")) {
					icon = icons.get("w80");
				} else if (icons.containsKey("w64")) {
					icon = icons.get("w64");
				} else if (icons.containsKey("w48")) {
					icon = icons.get("w48");
				} else if (icons.containsKey("w32")) {
					icon = icons.get("w32");
				} else if (icons.containsKey("w24")) {
					icon = icons.get("w24");
				}
			}
			return icon;
		}

		public int _id;
		public String title;
		public String circle_id;
		public String tag;

		public Map<String, String> icons;
		public boolean is_join;

		public Topic topic;

		public String type;

		public String ban_tips;
		public boolean can_post;
		public String appeal_url;

	}

	public List<BangItem> items = new ArrayList<BangItem>();

	public int type;

}
