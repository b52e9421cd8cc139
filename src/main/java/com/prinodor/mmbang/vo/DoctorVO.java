/*
 * Extends the user record with doctor details. title, skill and faculty default to empty strings,
 * while desc, remark and inHospital start as null.
 */
package com.prinodor.mmbang.vo;

public class  DoctorVO  extends UserInfoVO{	
	private static final long serialVersionUID = 1L;
	public String title = "";   // 医生的title（医院、职务等）
	public HospitalVO inHospital ;
	public String  skill = "";   // 医生的特长
	public String  desc;   // 简介
	public int cmtCount;
	public String  faculty="";  //科室
	public String   remark ;
}
