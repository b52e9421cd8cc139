/*
 * Talent list page. It holds a tip, paging parameters with an is_more flag, and items that each
 * carry profile, follow state, counts and a target link.
 */
package com.prinodor.mmbang.vo;

import java.util.List;

public class TalentVO extends BaseVO {
	public String tips;
	public String last_params;
	public boolean is_more;
	public String more_params;
	public List<TalentItem> items;

	/**
	 * title is a list of strings here, not a single string.
	 */
	public static class TalentItem extends BaseVO {
		public int id;
		public String user_name;
		public int user_id;
		public String avatar;
		public String update_time_str;
		public String cover;
		public String fans;
		public boolean has_followed;
		public String flowers;
		public List<String> title;
		public String label;
		public String target_url;
		public String description;
	}

}
