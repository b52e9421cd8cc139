/*
 * Holds one doctor schedule entry as three strings: day, type and time_section.
 */
package com.prinodor.mmbang.vo;

public class DoctorWorkTimeVO extends BaseVO{
	private static final long serialVersionUID = 1L;
	public String day;
	public String type;
	public String time_section;
}
