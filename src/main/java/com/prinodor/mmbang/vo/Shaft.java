/*
 * One timeline entry. It carries stage text, day, week, month and year counters, a role and a
 * type, and tip lists including separate boy and girl tips. toString gives a one-line dump for
 * debugging.
 */
package com.prinodor.mmbang.vo;

import java.util.List;

public class Shaft extends BaseVO {
	/**
	 * description
	 */
	public String description;
	/**
	 * current_stage
	 */
	public String current_stage;
	/**
	 * day
	 */
	public int day;
	/**
	 * pregnant_week
	 */
	public int pregnant_week;
	/**
	 * next_stage
	 */
	public String next_stage;
	/**
	 * _sort
	 */
	public int _sort;
	/**
	 * baby_info
	 */
	public String baby_info;
	/**
	 * pregnant_day
	 */
	public int pregnant_day;
	/**
	 * role
	 */
	public int role;
	/**
	 * _id
	 */
	public String _id;
	/**
	 * type
	 */
	public int type;
	/**
	 * tips
	 */
	public List<String> tips;
	/**
	 * week
	 */
	public int week;
	/**
	 * mother description
	 */
	public String mother_desc;
	/**
	 * boy tips
	 */
	public List<String> boy_tips;
	/**
	 * girl tips
	 */
	public List<String> girl_tips;
	/**
	 * month
	 */
	public int month;
	/**
	 * year
	 */
	public int year;
	/**
	 * days to birthdate
	 */
	public String dateString;
	
	/**
	 * Lists most fields but leaves out mother_desc, boy_tips, girl_tips and dateString, so those
	 * never show in log output.
	 */
	@Override
	public String toString() {
		return "Shaft [description=" + description + ", current_stage="
				+ current_stage + ", day=" + day + ", pregnant_week="
				+ pregnant_week + ", next_stage=" + next_stage + ", _sort="
				+ _sort + ", baby_info=" + baby_info + ", pregnant_day="
				+ pregnant_day + ", role=" + role + ", _id=" + _id + ", type="
				+ type + ", tips=" + tips + ", week=" + week + ", month="
				+ month + ", year=" + year + "]";
	}
}
