/*
 * Turns a calendar reply into two lookup maps. The JSON constructor parses "today" into todayDate
 * and passes the "calendar" text to initCalendar. initCalendar walks each year key and its day
 * keys, files every day's value by parsed Date in dateMap, and stores each year's day map under
 * the year in calendarMap. Both maps are public and filled in place, so each call adds to what
 * earlier calls left, and initCalendar returns dateMap itself.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.ResponseChecker;

public class O2OCalendarVO extends BaseVO {

    private static final long serialVersionUID = 3106824293513371430L;

    public HashMap<Date, String> dateMap = new HashMap<>();
    public HashMap<String, HashMap<String, String>> calendarMap = new HashMap<>();
    public Date todayDate;
    /**     * "calendar": {
     "2014": {
     "0418": "0010100000000000",
     "0419": "0010100000000000"
     }
     }
     }
     */
    public O2OCalendarVO(){}
    public O2OCalendarVO(JSONObject jsonObj){
        if(jsonObj != null){
            todayDate = DateUtils.parseDate("yyyyMMdd", jsonObj.optString("today"));
            initCalendar(jsonObj.optString("calendar"));
        }
    }

    public HashMap<Date, String> initCalendar(String calendar) {
        String key = null;
        String time = null;
        if(calendar != null) {
            try {
                Map<String, Object> jsonMap = ResponseChecker.parseToMap(calendar);
                if (jsonMap != null) {
                    for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                        key = entry.getKey();
                        // The cast expects each year to map to a map of strings; a year value that
                        // is not a map, or a day value that is not a string, throws, the catch
                        // prints it, and the years not yet reached are skipped.
                        HashMap<String, String> value = (HashMap<String, String>) entry.getValue();
                        for (Map.Entry<String, String> entry1 : value.entrySet()) {
                            // Year and day keys are joined, so "2014" with "0418" gives "20140418"
                            // before it is parsed with DateUtils.DATE_FORMAT.
                            String dateString = key + entry1.getKey();
                            time = entry1.getValue();
                            dateMap.put(DateUtils.parseDate(DateUtils.DATE_FORMAT, dateString), time);
                        }
                        calendarMap.put(key, value);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return dateMap;
    }

    private SortedMap<Date,Object> mapSortByKey(HashMap<Date,Integer> dateMap) {
        TreeMap result = new TreeMap();
        Object[] unsort_key = dateMap.keySet().toArray();
        // 根据key值对数组进行排序
        Arrays.sort(unsort_key);
        // 遍历
        for (int i = 0; i < unsort_key.length; i++) {
            // 利用key-->value获取该key左面的值，赋给treemap
            result.put((Date)unsort_key[i], dateMap.get(unsort_key[i]));
        }
        return  result.tailMap(result.firstKey());
    }
}
