/*
 * Result of one attempt, holding a win flag, the award's name, picture and description, remaining
 * attempts, a target title and link, and a PlaceConfig naming a place.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class BreakRedPacketData extends BaseVO {

	public String target_title;
	public String target_url;
	public String award_pic;
	public int remaining_times;
	public boolean is_winning;
	public String award_name;
	public String desc; //中奖描述
	public PlaceConfig config;
	
	public static class PlaceConfig extends BaseVO {
		public String place;		
	}
}
