/*
 * Wraps a single BodyWeightVo.WeekInfo under the name pregnancy.
 */
package com.prinodor.mmbang.vo;

public class BodyWeightWeekVo extends BaseVO {
	 
	public BodyWeightVo.WeekInfo pregnancy;
	
}
