/*
 * Describes one group with counters, membership and posting state, and a map of icons by size
 * name; getIcon picks one entry from that map.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class BangItemVO extends BaseVO
{
	public static final String TYPE_BANG = "bang";

	public static final String TYPE_ONLY_ME = "only_my_visible";

	public static final String TYPE_HOSPITAL = "hospital";

	private static final long serialVersionUID = 1L;
	public int _id;
	public String type;
	public String desc;
	public String title;
	public String createDate;
	public String circle_id;
	public int flag;
	public String today_topics;
	public int topics;
	public int from;
	public int members;
	public HashMap<String, String> icons;
	public boolean isJoined;
	public int online;
	public int canJoin = 1;
	public boolean can_post = true;
	public String ban_tips;
	public String appeal_url;
	public ArrayList<UserInfoVO> bangQueneList = new ArrayList<UserInfoVO>();
	public String icons100;
	public String icons64;

	/**
	 * Checks keys in the fixed order w120, w80, w64, w48, w32, w24 and returns the first one
	 * present, so a map holding w48 and w64 gives the w64 value. Other keys such as w100 are
	 * ignored, and icons100 and icons64 are not consulted. A null map or no match gives an empty
	 * string.
	 */
	public String getIcon()
	{
		if (icons != null)
		{
			if (icons.containsKey("w120"))
			{
				return icons.get("w120");
			}else if (icons.containsKey("w80"))
			{
				return icons.get("w80");
			} else if (icons.containsKey("w64"))
			{
				return icons.get("w64");
			} else if (icons.containsKey("w48"))
			{
				return icons.get("w48");
			} else if (icons.containsKey("w32"))
			{
				return icons.get("w32");
			} else if (icons.containsKey("w24"))
			{
				return icons.get("w24");
			}
		}
		return "";
	}
}
