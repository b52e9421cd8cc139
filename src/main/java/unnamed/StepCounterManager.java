/*
 * Compares timestamps by local calendar day and loads today's stored step record.
 */
package unnamed;

import com.prinodor.mmbang.db.module.PedoRecord;
import com.prinodor.mmbang.db.utils.PedoRecordUtils;

import java.util.Date;
import java.util.TimeZone;

public class StepCounterManager {
	/**
	 * Both conditions are needed: the times must be less than 24 hours apart and fall in the same
	 * local day index. 23:59 and 00:01 on the next day differ by 2 minutes but have different
	 * indexes.
	 */
	public static boolean isSameDay(long time1, long time2){
		long delta = time1-time2;
		if(delta<24 * 60 * 60 * 1000 && delta>-24 * 60 * 60 * 1000 && getDayIndex(time1)==getDayIndex(time2)){
			return true;
		}
		return false;
	}

	// 按本地时区计算的天序号
	private static long getDayIndex(long time){
		return (time + (long)TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000);
	}
	
	/**
	 * Returns null when today has no record.
	 */
	public static StepInfo getTodayStepRecord() {
		String date =  DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
		PedoRecord pedoRecord = PedoRecordUtils.getPedoRecordByDate(date);
		if (pedoRecord != null) {
			return new StepInfo(pedoRecord.getStep(), pedoRecord.getTimespan());
		} else {
			return null;
		}
	}
}
