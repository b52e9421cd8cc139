/*
 * Defines integer codes for calendar classifications. These cover period type, menses and
 * safe-period position, and two record types (LEUCORRHEA and PLSZ). Each enum pairs an instance
 * toInt() for writing a code with a static valueOf(int) for reading one back, and any unlisted int
 * falls back to a default member. The two record enums also have a static toString(int) that turns
 * a raw code straight into its display label.
 */
package com.prinodor.mmbang.vo;

public class CalendarNSEnum {
		/**
		 * toInt() gives 1 to 4 in declaration order after NONE and gives -1 for NONE. valueOf(int)
		 * sends every other int, including -1 and 0, to NONE, so NONE round-trips.
		 */
		public enum PERIOD_TYPE_CHOICES{
			NONE,
			PERIOD_TYPE_MENSES,        // 月经期
			PERIOD_TYPE_SAFE,          // 安全期
			PERIOD_TYPE_OVULATION,     // 排卵期
			PERIOD_TYPE_FORECAST;      // 预测期
			public int toInt(){
				return this.equals(PERIOD_TYPE_MENSES) ? 1:
					   this.equals(PERIOD_TYPE_SAFE) ? 2:
						   this.equals(PERIOD_TYPE_OVULATION) ? 3:
							   this.equals(PERIOD_TYPE_FORECAST) ? 4:-1;
			}
			public static PERIOD_TYPE_CHOICES valueOf(int v){
				switch(v){
					case 1:return PERIOD_TYPE_MENSES;
					case 2:return PERIOD_TYPE_SAFE;
					case 3:return PERIOD_TYPE_OVULATION;
					case 4:return PERIOD_TYPE_FORECAST;
				}
				return NONE;
			}
		}
		/**
		 * Unlike the period types, the empty choice LEUCORRHEA_NONE has code 1, and every method
		 * falls back to it. For example, valueOf(7) returns LEUCORRHEA_NONE and toString(7)
		 * returns the same label as toString(1).
		 */
		public enum LEUCORRHEA_CHOICES{
			LEUCORRHEA_NONE,
			LEUCORRHEA_LASI,
			LEUCORRHEA_NIANCHOU;
			public int toInt(){
				return this.equals(LEUCORRHEA_NONE) ? 1:
					this.equals(LEUCORRHEA_LASI) ? 2:
					this.equals(LEUCORRHEA_NIANCHOU) ? 3:1;
			}
			public static LEUCORRHEA_CHOICES valueOf(int v){
				switch(v){
					case 1:return LEUCORRHEA_NONE;
					case 2:return LEUCORRHEA_LASI;
					case 3:return LEUCORRHEA_NIANCHOU;
					default:return LEUCORRHEA_NONE;
				}
			}
			/**
			 * This static overload takes a raw code rather than an instance, so callers can label
			 * a stored int without converting it to the enum first.
			 */
			public static String toString(int v){
				switch(v){
					case 1:return "无";
					case 2:return "拉丝";
					case 3:return "粘稠";
					default:return "无";
				}
			}
		}
		/**
		 * Codes run 1 to 3 from BEGIN to END; NONE writes -1, and any unknown code reads back as
		 * NONE.
		 */
		public enum PERIOD_TYPE_MENSES_STATE_CHOICES{
			NONE,
			PERIOD_TYPE_MENSES_STATE_BEGIN,       // 开始
			PERIOD_TYPE_MENSES_STATE_MIDDLE,	  // 中间
			PERIOD_TYPE_MENSES_STATE_END;         // 结束
			public int toInt(){
				return this.equals(PERIOD_TYPE_MENSES_STATE_BEGIN) ? 1:
					this.equals(PERIOD_TYPE_MENSES_STATE_MIDDLE) ? 2:
					this.equals(PERIOD_TYPE_MENSES_STATE_END) ? 3:-1;
			}
			public static PERIOD_TYPE_MENSES_STATE_CHOICES valueOf(int v){
				switch(v){
					case 1:return PERIOD_TYPE_MENSES_STATE_BEGIN;
					case 2:return PERIOD_TYPE_MENSES_STATE_MIDDLE;
					case 3:return PERIOD_TYPE_MENSES_STATE_END;
					default:return NONE;
				}
			}
		}
		
		/**
		 * FORWARD is 1 and BACKWARD is 2; NONE writes -1, and all other codes read back as NONE.
		 */
		public enum PERIOD_TYPE_SAFE_STATE_CHOICES{
			NONE,
			PERIOD_TYPE_SAFE_STATE_FORWARD,    // 安全期开始
			PERIOD_TYPE_SAFE_STATE_BACKWARD;   // 安全期结束
			public int toInt(){
				return this.equals(PERIOD_TYPE_SAFE_STATE_FORWARD) ? 1:
					this.equals(PERIOD_TYPE_SAFE_STATE_BACKWARD) ? 2:-1;
			}
			public static PERIOD_TYPE_SAFE_STATE_CHOICES valueOf(int v){
				switch(v){
					case 1:return PERIOD_TYPE_SAFE_STATE_FORWARD;
					case 2:return PERIOD_TYPE_SAFE_STATE_BACKWARD;
					default:return NONE;
				}
			}
		}

		/**
		 * Codes run 1 to 5 in declaration order. Like LEUCORRHEA_CHOICES, the NONE member is code
		 * 1 and is also the fallback for unknown ints.
		 */
		public enum PLSZ_RESULT_CHOICES {
			PLSZ_RESULT_NONE,
			PLSZ_RESULT_YINXING,
			PLSZ_RESULT_RUOYANG,
			PLSZ_RESULT_YANGXING,
			PLSZ_RESULT_QIANGYANG;
			public int toInt(){
				return this.equals(PLSZ_RESULT_NONE) ? 1:
						this.equals(PLSZ_RESULT_YINXING) ? 2:
								this.equals(PLSZ_RESULT_RUOYANG) ? 3:
										this.equals(PLSZ_RESULT_YANGXING) ? 4:
												this.equals(PLSZ_RESULT_QIANGYANG) ? 5:1;
			}
			public static PLSZ_RESULT_CHOICES valueOf(int v){
				switch(v){
					case 1:return PLSZ_RESULT_NONE;
					case 2:return PLSZ_RESULT_YINXING;
					case 3:return PLSZ_RESULT_RUOYANG;
					case 4:return PLSZ_RESULT_YANGXING;
					case 5:return PLSZ_RESULT_QIANGYANG;
					default:return PLSZ_RESULT_NONE;
				}
			}
			/**
			 * The label lookup mirrors valueOf(int): codes 2 to 5 get their own text, and 1 or any
			 * unknown code gets the same label.
			 */
			public static String toString(int v){
				switch(v){
					case 1:return "无";
					case 2:return "阴性";
					case 3:return "弱阳";
					case 4:return "阳性";
					case 5:return "强阳";
					default:return "无";
				}
			}

		}

		}
