/*
 * Reads daily tip entries (Shaft) from the asset local_baby_tips.json and places them on a
 * calendar counted from a birthday string in DateUtils.compactDateFormat. Mode 2 reads the
 * "baby-unborn" array. Mode 3 reads "baby-0-1" and "baby-1-x", removes unused slots from the
 * first-year list so each month keeps as many daily entries as it has days, and stamps each entry
 * with its date and age text. buildShaftData combines loading with working out todayIndex from a
 * server time string, while loadLocalTips, mergeBornList and computeTodayIndex work on one
 * ShaftData filled step by step. All day differences come from daysBetween, with calendars in
 * Locale.CHINA.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.Shaft;
import com.prinodor.mmbang.vo.ShaftData;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BabyTipsLoader {
    /**
     * When true, getRemovedIndexes prints each birthday, month length and removed index to
     * standard output.
     */
    public static boolean debug = false;

    // mode: 2 为孕期, 3 为已出生
    public static ShaftData buildShaftData(Context context, int mode, String babyBirthdayString, String serverpTimeString) {
        // If the birthday string cannot be parsed, the current device time is used as the
        // birthday. Any mode other than 2 or 3 returns null before any index is computed.
        Date babyBirthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, babyBirthdayString);
        Calendar bornCalendar = Calendar.getInstance(Locale.CHINA);
        if (babyBirthdayDate == null) {
            babyBirthdayDate = new Date();
        }
        bornCalendar.setTime(babyBirthdayDate);

        Date dueDate;
        // Only the first 8 characters are taken as yyyyMMdd, and only when the string is longer
        // than 8. A shorter string, an empty one or a parse failure falls back to the device's
        // current date.
        if (!TextUtils.isEmpty(serverpTimeString)&&serverpTimeString.length()>8){
            String replaceTimeString = serverpTimeString.substring(0,8);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            dueDate = DateUtils.parseWith(dateFormat,replaceTimeString);
            if (dueDate == null) {
                dueDate = new Date();
            }
        }else{
            dueDate = new Date();
        }
        ShaftData data ;
        if (mode == 2) {
            data = loadUnbornShafts(context, bornCalendar);
        } else if (mode == 3) {
            data = loadBornShafts(context, bornCalendar);
        } else {
            return null;
        }
        data.type = mode;

        // deltaDays is the whole number of days from the birthday to the server date, and it is
        // negative before the birthday. In mode 2 a date after the birthday gains one extra day.
        int deltaDays = daysBetween(bornCalendar.getTime(), dueDate);
        if (dueDate.getTime() > bornCalendar.getTime().getTime() && mode == 2) {
            deltaDays += 1;
        }
        int index = 0;
        int sizeUnborn = data.size;
        int size0_1 = data.size0_1;
        // Positions up to size0_1 match one day each. Past that, each position covers a week and a
        // partial week rounds up. For example, with size0_1=365 and deltaDays=380, the extra is 15
        // days, 15 % 7 = 1, so index = 364 + 2 + 1 = 367.
        if (mode == 3) {
            index = deltaDays;
            if (index > size0_1) {
                int dayIn1x = (index - size0_1) % 7;
                index = (size0_1 - 1) + (index - size0_1) / 7 + ((dayIn1x) != 0 ? 1 : 0);
            }
        } else if (mode == 2) {
            // Mode 2 counts back from position 266 and clamps to 0..279. For example, a server
            // date 10 days before the birthday gives 272 - 10 - 6 = 256.
            index = 272 + deltaDays-6;
            if (index < 0) {
                index = 0;
            } else {
                index = Math.min(280 - 1, index);
            }
        }

        // In mode 3, data.size is the length of the merged born list that loadBornShafts built, so
        // the index stops three entries before its end.
        if (index > sizeUnborn - 3 && mode == 3) {
            index = sizeUnborn - 3 ;
        } else if (index < 0) {
            index = 0;
        }
        // The stored todayIndex is one higher than the position computed above.
        index++;
        data.todayIndex = index;

        return data;
    }
    /**
     * Fills all three raw lists and their sizes without trimming or dating them, and also appends
     * the first-year entries to MyApplication.shafts. Any exception, such as a missing asset or a
     * missing key, is swallowed. The returned object then keeps only the fields set before the
     * failure.
     */
    public static ShaftData loadLocalTips(Context context){
        ShaftData data = new ShaftData();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("local_baby_tips.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String babyTips = new String(buffer, "utf-8");
            JSONObject allJso = new JSONObject(babyTips);
            JSONObject jso = null;
            if (allJso != null) {
                jso = allJso.getJSONObject("data");
            }
            if (jso == null)
                return data;
            String s_unborn = jso.getString("baby-unborn");
            String s0_1 = jso.getString("baby-0-1");
            String s1_x = jso.getString("baby-1-x");

            List<Shaft> unborn = JsonUtils.listFromJson(s_unborn, Shaft.class);
            List<Shaft> listIn0_1 = JsonUtils.listFromJson(s0_1, Shaft.class);
            List<Shaft> listIn1_x = JsonUtils.listFromJson(s1_x, Shaft.class);

            data.list_unborn = unborn;
            data.list0_1 = listIn0_1;
            data.list1_x = listIn1_x;
            data.size_unborn = unborn.size();
            data.size0_1 = listIn0_1.size();
            data.size1_x = listIn1_x.size();

            MyApplication.shafts.addAll(listIn0_1);

        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Here the current device date is always the end date, never serverpTimeString. Mode 2 starts
     * from 265, so a birthday 10 days ahead gives 255, clamped to 0..279. Mode 3 uses deltaDays
     * directly, and any other mode returns 0. Unlike buildShaftData, the result is not shifted up
     * by one.
     */
    public static int computeTodayIndex(ShaftData data, int mode, String babyBirthdayString, String serverpTimeString) {
        Date babyBirthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, babyBirthdayString);
        Calendar bornCalendar = Calendar.getInstance(Locale.CHINA);
        if (babyBirthdayDate == null) {
            babyBirthdayDate = new Date();
        }
        bornCalendar.setTime(babyBirthdayDate);

        Date dueDate = new Date();
        int deltaDays = daysBetween(bornCalendar.getTime(), dueDate);
        if (dueDate.getTime() > bornCalendar.getTime().getTime() && mode == 2) {
            deltaDays += 1;
        }
        int index = 0;
        if (mode == 3) {
            index = deltaDays;
        } else if (mode == 2) {
            index = 265 + deltaDays;
            if (index < 0) {
                index = 0;
            } else {
                index = Math.min(280 - 1, index);
            }
        }

        // An index past size_born is pulled back to size_born - 1. Negative values, meaning before
        // birth, become 0.
        if (mode == 3 && index > data.size_born) {
            index = data.size_born - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Trims data.list0_1 in place with the same removal rule as loadBornShafts. It then sets
     * list_born to the trimmed first-year entries followed by list1_x, and returns the same
     * ShaftData it was given. It expects loadLocalTips to have filled the lists first.
     */
    public static ShaftData mergeBornList(ShaftData data, Context context, int mode, String babyBirthdayString, String serverpTimeString) {
        int size0_1 = data.size0_1;
        Date babyBirthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, babyBirthdayString);
        Calendar bornCalendar = Calendar.getInstance(Locale.CHINA);
        if (babyBirthdayDate == null) {
            babyBirthdayDate = new Date();
        }
        bornCalendar.setTime(babyBirthdayDate);

        List<Shaft> list0_1 = data.list0_1;
        if (list0_1 != null) {
            ArrayList<Integer> deletingList = getRemovedIndexes(bornCalendar);
            int deleteSize = deletingList.size();
            int list0_1Size = list0_1.size();
            // Indexes from getRemovedIndexes come back ascending, so they are removed from the
            // last one down; that way each removal leaves the lower indexes still pointing at
            // their original entries. Indexes past the original list length are skipped.
            for (int i = deleteSize -1; i >= 0; i--) {
                int indexIn0_1 = deletingList.get(i);
                if (indexIn0_1 < list0_1Size) {
                    list0_1.remove(indexIn0_1);
                }
            }
            int remainingSize = list0_1.size();
            if (list0_1 != null) {
                data.size0_1 = remainingSize;
            }
        }

        List<Shaft> list = new ArrayList<>();
        list.addAll(data.list1_x);
        list.addAll(0, list0_1);
        data.list_born = list;
        // size_born_data counts the real entries, while size_born is set to a fixed 2192 whatever
        // the list holds.
        data.size_born_data = data.size0_1 + data.size1_x;
        data.size_born = 2192;

        return data;
    }

    /**
     * Parses "baby-unborn" into a list. Only entries with type 1 get a dateString, set to the
     * birthday moved forward by their own day field. Other entries keep whatever the JSON held. If
     * loading fails the list can stay null, and data.size then keeps its default.
     */
    static public ShaftData loadUnbornShafts(Context context, Calendar bornCalendar) {
        ShaftData data = new ShaftData();
        List<Shaft> list = null;

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("local_baby_tips.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String babyTips = new String(buffer, "utf-8");
            JSONObject allJso = new JSONObject(babyTips);
            JSONObject jso = null;
            if (allJso != null) {
                jso = allJso.getJSONObject("data");
            }
            String s_unborn = null;
            if (jso != null) {
                s_unborn = jso.getString("baby-unborn");
            }

            list = JsonUtils.listFromJson(s_unborn, Shaft.class);
            int size = list.size();

            Calendar cal = Calendar.getInstance(Locale.CHINA);
            for (int i = 0; i < size; i++) {
                Shaft shaft = list.get(i);
                if (shaft.type == 1) {
                    cal.setTime(bornCalendar.getTime());
                    cal.add(Calendar.DAY_OF_MONTH, shaft.day );
                    Date curDate = cal.getTime();
                    shaft.dateString = DateUtils.formatWith(DateUtils.compactDateFormat, curDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        data.list_unborn = list;
        if (list != null) {
            data.size = list.size();
        }
        return data;
    }

    /**
     * Builds the born timeline. The first-year entries are trimmed to real month lengths and dated
     * one per day from the birthday. The later entries are dated weekly after the first year, with
     * year-stage labels and age text. data.size ends up as the length of the merged list, which
     * buildShaftData uses as its upper cap.
     */
    static public ShaftData loadBornShafts(Context context, Calendar bornCalendar) {
        ShaftData data = new ShaftData();
        int size0_1 = 0;
        List<Shaft> list1_x = new ArrayList<Shaft>();

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("local_baby_tips.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String babyTips = new String(buffer, "utf-8");
            JSONObject allJso = new JSONObject(babyTips);
            JSONObject jso = null;
            if (allJso != null) {
                jso = allJso.getJSONObject("data");
                String s0_1 = jso.getString("baby-0-1");
                String s1_x = jso.getString("baby-1-x");

                List<Shaft> listIn0_1 = JsonUtils.listFromJson(s0_1, Shaft.class);
                if (listIn0_1 != null) {
                    ArrayList<Integer> deletingList = getRemovedIndexes(bornCalendar);
                    int deleteSize = deletingList.size();
                    int list0_1Size = listIn0_1.size();
                    for (int i = deleteSize -1; i >= 0; i--) {
                        int indexIn0_1 = deletingList.get(i);
                        if (indexIn0_1 < list0_1Size) {
                            listIn0_1.remove(indexIn0_1);
                        }
                    }
                    size0_1 = listIn0_1.size();
                    if (listIn0_1 != null) {
                        data.size0_1 = size0_1;
                    }

                    Calendar cal = Calendar.getInstance(Locale.CHINA);
                    Date curDate = null;
                    cal.setTime(bornCalendar.getTime());
                    // Dates follow the position after trimming, so entry i falls i days after the
                    // birthday. The last first-year entry is always labelled "1岁", whatever its
                    // type.
                    for (int i = 0; i < size0_1; i++) {
                        Shaft shaft0_1 = listIn0_1.get(i);
                        if (shaft0_1.type == 1) {
                            cal.setTime(bornCalendar.getTime());
                            cal.add(Calendar.DAY_OF_MONTH, i);
                            curDate = cal.getTime();
                            shaft0_1.dateString = DateUtils.formatWith(DateUtils.compactDateFormat, curDate);
                        }
                        if (i == size0_1 - 1) {
                            shaft0_1.baby_info = "1岁";
                        }
                    }


                }

                List<Shaft> temp1_x = JsonUtils.listFromJson(s1_x, Shaft.class);
                int size1_x = temp1_x.size();
                if (temp1_x != null) {
                    Calendar cal = Calendar.getInstance(Locale.CHINA);
                    Date curDate = null;
                    for (int i = 0; i < size1_x; i++) {
                        Shaft shaft1_x = temp1_x.get(i);
                        if (shaft1_x.type == 1) {
                            cal.setTime(bornCalendar.getTime());
                            // Weekly dates start on the last first-year day. For example, with
                            // size0_1=365 and i=2, the date is 364 + 14 = 378 days after the
                            // birthday.
                            cal.add(Calendar.DAY_OF_MONTH, size0_1 - 1 + i * 7);
                            curDate = cal.getTime();
                            shaft1_x.dateString = DateUtils.formatWith(DateUtils.compactDateFormat, curDate);
                            int currentYearStage = yearsBetween(bornCalendar, cal);
                            shaft1_x.current_stage = currentYearStage + "岁";
                            shaft1_x.next_stage = (currentYearStage + 1) + "岁";
                            // buildAgeString works on its own copy of bornCalendar, so no shift
                            // builds up across this loop.
                            shaft1_x.baby_info = buildAgeString(bornCalendar, cal);
                        }
                    }

                    list1_x.addAll(temp1_x);
                }
                // The first-year list is inserted after the first "baby-1-x" entry, not at the
                // front. For example, 1-x entries [A, B, C] and first-year [d0..dn] become [A,
                // d0..dn, B, C].
                list1_x.addAll(1, listIn0_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data.list_born = list1_x;
        if (list1_x != null) {
            data.size = list1_x.size();
        }
        return data;
    }

    /**
     * Gives the gap from the day before birth to endCal as years, months and days, leaving out
     * zero parts, so the whole result can be an empty string. Borrowing a day moves endCal back
     * one month, which changes the caller's calendar. loadBornShafts resets its calendar with
     * setTime on each pass, so that change does not carry over there.
     */
    public static String buildAgeString(Calendar bornCalendar, Calendar endCal) {
        // This works on a copy of the caller's birthday calendar. The day before birth is used as
        // the starting point.
        bornCalendar = (Calendar) bornCalendar.clone();
        bornCalendar.add(Calendar.DAY_OF_MONTH, -1);
        int borndate = bornCalendar.get(Calendar.DAY_OF_MONTH);
        int endate = endCal.get(Calendar.DAY_OF_MONTH);
        int date = endate - borndate;
        int borndmonth = bornCalendar.get(Calendar.MONTH);
        int endmonth = endCal.get(Calendar.MONTH);
        int month = endmonth - borndmonth;
        int bornYear = bornCalendar.get(Calendar.YEAR);
        int endYear = endCal.get(Calendar.YEAR);
        int year = endYear - bornYear;

        // A negative day difference borrows the length of the month before endCal. For example, a
        // start day of 9, an end day of 5, a month difference of 2 and a year difference of 1 give
        // date -4, so month becomes 1. If the borrowed month has 28 days, date becomes 24, giving
        // "1岁1月24天".
        if (date < 0) {
            month--;
            endCal.add(Calendar.MONTH, -1);
            date = date + endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (month < 0) {
            year = year - 1;
            month = (month + 12) % 12;
        }

        StringBuilder sbResult = new StringBuilder();
        if (year > 0) {
            sbResult.append(year + "岁");
        }
        if (month > 0) {
            sbResult.append(month + "月");
        }
        if (date > 0) {
            sbResult.append(date + "天");
        }
        return sbResult.toString();
    }

    /**
     * Treats the first-year list as 12 blocks of 31 daily slots, one block per month counted from
     * the birthday. For each month it returns the indexes of the slots past that month's real
     * length, in ascending order. Block i ends at (i+1)*31-1, so for the first month 30 days
     * removes 30, 29 removes 29 and 30, 28 removes 28, 29 and 30, and 31 removes nothing.
     */
    public static ArrayList<Integer> getRemovedIndexes(Calendar bornCalendar) {
        if (debug) {
            System.out.print(new SimpleDateFormat("yyyy-MM-dd").format(bornCalendar.getTime()) + ":");
        }
        Calendar curMonthCal = Calendar.getInstance(Locale.CHINA);
        curMonthCal.setTime(bornCalendar.getTime());
        Calendar nextMonthCal = null;
        ArrayList<Integer> removeList = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            // The first pass starts at the birthday, since i is 0. Every later pass starts where
            // the previous month ended, so the months form a chain.
            if (nextMonthCal != null) {
                curMonthCal.setTime(nextMonthCal.getTime());
            } else {
                nextMonthCal = Calendar.getInstance(Locale.CHINA);

                curMonthCal.setTime(bornCalendar.getTime());
                curMonthCal.add(Calendar.MONTH, i);
            }
            nextMonthCal.setTime(curMonthCal.getTime());
            nextMonthCal.add(Calendar.MONTH, 1);
            int dayInterval = daysBetween(curMonthCal.getTime(), nextMonthCal.getTime());
            if (debug)
                System.out.println(dayInterval);
            int day = curMonthCal.get(Calendar.DAY_OF_MONTH);
            //如果宝宝出生当月的天数超过下个月天数
            int max = nextMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (debug)
                System.out.println("max=" + max);
            // When the current day does not exist in the next month, add(MONTH, 1) clamps it to
            // that month's last day and the difference comes out short. For example, from day 31
            // into a 30-day month the difference is 30. In that case the current month's own
            // length is used instead.
            boolean isMonth30more = day > max;
            if (isMonth30more) {
                dayInterval = curMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            //每月按31个位置计算，不足31天的月份删除多余的位置
            int the30 = ((i + 1) * 31) - 1;
            if (dayInterval == 30) {
                removeList.add(the30);
            } else if (dayInterval == 29) {
                removeList.add(the30 - 1);
                removeList.add(the30);
            } else if (dayInterval == 28) {
                removeList.add(the30 - 2);
                removeList.add(the30 - 1);
                removeList.add(the30);
            }
        }
        if (debug) {
            for (int i = 0; i < removeList.size(); i++) {
                System.out.print((removeList.get(i) - 1) + ",");
            }
            System.out.println();
        }
        return removeList;
    }

    /**
     * Divides the millisecond difference by 86,400,000 and truncates toward zero. A 36-hour gap
     * counts as 1, and the result is negative when date2 comes before date1.
     */
    public static int daysBetween(Date date1, Date date2) {
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
    }


    /**
     * Counts whole years by subtracting one when big's month and day fall earlier in the year than
     * small's. For example, a year difference of 3 with big in the same month but one day earlier
     * gives 2.
     */
    public static int yearsBetween(Calendar small, Calendar big) {
        int smallYear = small.get(Calendar.YEAR);
        int smallMonth = small.get(Calendar.MONTH);
        int smallDay = small.get(Calendar.DAY_OF_MONTH);
        int bigYear = big.get(Calendar.YEAR);
        int bigMonth = big.get(Calendar.MONTH);
        int bigDay = big.get(Calendar.DAY_OF_MONTH);
        int year = bigYear - smallYear;
        //比较月份
        if (bigMonth <= smallMonth) {
            if (bigMonth == smallMonth) {
                if (smallDay > bigDay) {
                    year--;
                }
            } else {
                year--;
            }
        }
        return year;
    }
}
