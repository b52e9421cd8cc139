/*
 * Describes body weight data: per-week details in pregnancy, chart points in chart, the current
 * week and a pre-pregnancy record. WeekInfo nests tips and a comparison list. DayInfo adds xIndex,
 * xPercent, normal and inverted, which no code here fills.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class BodyWeightVo extends BaseVO {

    /**
     * Negative int codes; nothing in this class assigns or reads them.
     */
    public static final int VALUE_NO_DATA = -1;
    public static final int VALUE_INVALID_LEFT = -2;
    public static final int VALUE_INVALID_RIGHT = -3;

	public static class WeekInfo extends BaseVO {
		public String growth;
		public Tips tips;
		public String day;
		public Compare compare;
		public int week;
		public float weight;
		public boolean has_recorded;
		public boolean is_current_week;
		
		public static class Tips extends BaseVO {
			public String desc;
			public String title;
		}

		public static class Compare extends BaseVO {
			public ArrayList<CompareItem> items;
			public String title;
			
			public static class CompareItem extends BaseVO {
				public String text;
				public int percent;
				public boolean is_current;
			}
		}
	}

	public static class DayInfo extends BaseVO {
		public String day;
		public boolean is_today;
		public int week;
		public float weight;
		
		public int xIndex;
		public double xPercent;
		/**
		 * normal and inverted both start true, so an object built without setting them has both
		 * flags on.
		 */
		public boolean normal=true;
		public boolean inverted=true;
	}

	public static class PrePregnancy extends BaseVO {
		public boolean has_recorded;
		public float weight;
		public int height;
	}
	
	public String today;
	public ArrayList<WeekInfo> pregnancy;
	public ArrayList<DayInfo> chart;
	public int week;
	public PrePregnancy pre_pregnancy;

}
