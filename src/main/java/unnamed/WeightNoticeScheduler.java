/*
 * Schedules the weight reminder alarm and saves its settings as JSON. scheduleFromBaby uses the
 * baby item's birthday and age when the reminder setting is on and the item has an age; otherwise
 * scheduleDefault uses zero values. Both paths end in scheduleNotice, which starts the alarm
 * service with the values as extras and then stores them in preferences, so a zero-valued notice
 * is still scheduled when the setting is off.
 */
package unnamed;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.parenting.vo.WeightNoticeVO;
import com.prinodor.mmbang.vo.BabyItemVO;

public class WeightNoticeScheduler {

    public static void scheduleFromBaby(BabyItemVO babyItem) {
        try {
            boolean isRemindEnable = AppPreferences.isWeightNoticeEnabled(MyApplication.getInstance());
            if (isRemindEnable && babyItem != null && babyItem.age != null) {
                String birthday = babyItem.birthday;
                // An eight-character yyyyMMdd value is rewritten as yyyy-MM-dd 00:00:00 before
                // parsing; other lengths are parsed unchanged.
                if (birthday.length() == 8) {
                    birthday = String.format("%s-%s-%s", birthday.substring(0, 4), birthday.substring(4, 6), birthday.substring(6, 8));
                    birthday += " 00:00:00";
                }
                WeightNoticeVO weightNoticeVO = new WeightNoticeVO();
                weightNoticeVO.edc = DateUtils.parseToMillis(birthday);
                weightNoticeVO.weekOfEDC = Integer.parseInt(babyItem.age.week);
                weightNoticeVO.dayOfEDC = Integer.parseInt(babyItem.age.day);
                scheduleNotice(weightNoticeVO);
            } else {
                scheduleDefault();
            }
        } catch (Exception e) {
            LogUtil.logException("WeightNoticerUtils", e);
        }
    }

    public static void scheduleDefault() {
        WeightNoticeVO weightNoticeVO = new WeightNoticeVO();
        weightNoticeVO.edc = 0L;
        weightNoticeVO.weekOfEDC = 0;
        weightNoticeVO.dayOfEDC = 0;
        scheduleNotice(weightNoticeVO);
    }

    public static void scheduleNotice(WeightNoticeVO weightNotice) {
        if (weightNotice != null) {
            Bundle extras = new Bundle();
            extras.putLong("edc", weightNotice.edc);
            extras.putInt("weekOfEDC", weightNotice.weekOfEDC);
            extras.putInt("dayOfEDC", weightNotice.dayOfEDC);
            AlarmService.startAlarmService(MyApplication.getInstance(), 4, extras);

            AppPreferences.saveWeightNoticeRemind(MyApplication.getInstance(), JSON.toJSONString(weightNotice));
        }
    }

}
