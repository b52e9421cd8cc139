/*
 * Turns a numeric test reading into a display result. getPlszState reads the current value, and a
 * recent prior reading if one is given. It fills a new PlszItemVO with a PLSZState code as the
 * result string, a label from plsz_state_array, a background colour and a gap. The int constants
 * below set the value bands.
 */
package com.prinodor.mmbang.entity;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.Date;

public class PlszItemVO extends BaseVO{

	private static final long serialVersionUID = 1L;

	public enum PLSZState {
		Failed, //识别错误
		Invalid, //无状态，未测量
		YinXing, //阴性
		RuoYang, //弱阳性
		YangXing, //阳性
		QiangYang; //强阳性

		/**
		 * Codes follow declaration order, from 0 for Failed to 5 for QiangYang; the trailing
		 * return 1 is reached by no current constant.
		 */
		public int toInt() {
			if (equals(Failed)) {
				return 0;
			} else if (equals(Invalid)) {
				return 1;
			} else if (equals(YinXing)) {
				return 2;
			} else if (equals(RuoYang)) {
				return 3;
			} else if (equals(YangXing)) {
				return 4;
			} else if (equals(QiangYang)) {
				return 5;
			}
			
			return 1;
		}

		/**
		 * Reverses toInt; any number outside 0 to 5 maps to Invalid, so valueOf(9) gives Invalid.
		 */
		public static PLSZState valueOf(int value) {
			PLSZState state;
			switch (value) {
			case 0:
				state = Failed;
				break;
			case 1:
				state = Invalid;
				break;
			case 2:
				state = YinXing;
				break;
			case 3:
				state = RuoYang;
				break;
			case 4:
				state = YangXing;
				break;
				
			case 5:
				state = QiangYang;
				break;
			default:
				state = Invalid;
				break;
			}
			return state;
		}
	}

	/**
	 * ID: 测量值
	 */
	public String value;

	/**
	 *  尿测量结果
	 */
	public String result;

	/**
	 * ID: 原始图
	 */
	public String src;
	/**
	 * 处理图
	 */
	public String img;
	/**
	 * ID: 反转图
	 */
	public String invimg;

	/**
	 * 测量时间
	 */
	public Date date;
	public long datetime;
	
	/**
	 *  测量后等待时间
	 */
	public int gap;
	
	/**
	 *  状态文字
	 */
	public String stateString;
	
	/**
	 *  背景颜色 
	 */
	public int backColor;
	
	/**
	 *  id
	 */
	public String id;
	public static final int MaxValue = 100; // 最大测量值
	public static final double cLineRate = 0.55;
	public static final int Failed = -1;
	/**
	 * Band edges used by getPlszState: 0 is Invalid, 1 to 10 YinXing, 11 to 50 RuoYang, 51 to 70
	 * YangXing, 71 to MaxValue QiangYang.
	 */
	public static final int Invaild = 0;
	public static final int RuoYang = 11;
	public static final int YangXing = 51;
	public static final int QiangYang = 71;
	public static final double BecomeLowRate = 0.8;

	/**
	 * 根据当前测量值和上一次测量值判断当前状态，读字符串数组
	 * 
	 * @param context 当前CTX
	 * @param cur_item 当前检测出的结果
	 * @param prior_item 上次检测出的结果
	 * @return 当前状态
	 */
	public static PlszItemVO getPlszState(Context context, PlszItemVO cur_item, PlszItemVO prior_item) {

		String[] PLSZStateStr = context.getResources()
				.getStringArray(R.array.plsz_state_array);
		PlszItemVO item = new PlszItemVO();

		// An empty reading returns a blank item whose result and stateString stay null.
		if (TextUtils.isEmpty(cur_item.value))
			return item;

		int value = Integer.parseInt(cur_item.value);
		// Out-of-range readings get the fourth label and result code 0 (Failed). A non-numeric
		// value has already thrown NumberFormatException on the line above.
		if (value < 0 || value > MaxValue) {
			item.stateString = PLSZStateStr[3];
			item.result = PLSZState.Failed.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.translucence_black2);
			return item;
		}
		
		if (prior_item != null) {
			
			// Needs a numeric prior value and non-null dates on both items. A strong prior (71 or
			// more) followed within 48 hours by a reading at most 80% of it keeps result 5 with
			// gap 18000 (5 * 60 * 60). For example, prior 90 and current 70 a day later gives 70
			// <= 72.
			int prior_value = Integer.parseInt(prior_item.value);
			if (prior_value >= QiangYang && value <= 100
					&& (cur_item.date.getTime() - prior_item.date.getTime()) < (2 * 86400 * 1000)
					&& value <= prior_value * BecomeLowRate) {
				item.stateString = PLSZStateStr[2];
				item.gap = 5 * 60 * 60;
				item.backColor = context.getResources().getColor(R.color.light_red);
				item.result = PLSZState.QiangYang.toInt() + "";
				return item;
			}
		}

		// Otherwise the band decides. The lower four bands share the first label and translucent
		// colour, so 40 gives result 3 (RuoYang). A reading of 71 to 100 gets the second label,
		// o2o_red1 and gap 43200.
		if (value == Invaild) {
			item.stateString = PLSZStateStr[0];
			item.result = PLSZState.Invalid.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.translucence_black2);
		} else if (value > Invaild && value < RuoYang) {
			item.stateString = PLSZStateStr[0];
			item.result = PLSZState.YinXing.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.translucence_black2);
		} else if (value >= RuoYang && value < YangXing) {
			item.stateString = PLSZStateStr[0];
			item.result = PLSZState.RuoYang.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.translucence_black2);
		} else if (value >= YangXing && value < QiangYang) {
			item.stateString = PLSZStateStr[0];
			item.result = PLSZState.YangXing.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.translucence_black2);
		} else if (value >= QiangYang && value <= MaxValue) {
			item.stateString = PLSZStateStr[1];
			item.gap = 12 * 60 * 60;
			item.result = PLSZState.QiangYang.toInt() + "";
			item.backColor = context.getResources().getColor(R.color.o2o_red1);
		}
		return item;
	}

	
}
