/*
 * Result of completing a chanjian: a status, date bounds for the next chanjian, two navigation
 * buttons and the current chanjian. Every nested object is created eagerly, so callers can read
 * nested fields without null checks on the containers.
 */
package com.prinodor.mmbang.vo;

public class CompleteChanjianVO extends BaseVO{
	private static final long serialVersionUID = 1L;
	public int status ;   //状态
	public ChanjianDate chanjian_date = new ChanjianDate();
	public NextChanjian btn_chanjian = new NextChanjian();  //下次产检
	public Report       btn_report = new Report();
	public HomeInfoNew.Chanjian 	chanjian = new HomeInfoNew.Chanjian(); // 当前产检项
	public static class NextChanjian extends BaseVO{
		public String target_url ; //跳转的目标链接地址
		public String title ; // 标题
	}
	public static class Report extends BaseVO{
		public String target_url ; //跳转的目标链接地址
		public String title ; // 标题
	}
	/**
	 * Three long values: the newly set next date and the earliest and latest dates that can be
	 * chosen.
	 */
	public static class ChanjianDate extends BaseVO{
		public long cj_next_date ;     //下次产检新设置日期
		public long cj_next_date_min ;  //最早可选产检日
		public long cj_next_date_max ;  //最晚可选产检日
	}

	
}
