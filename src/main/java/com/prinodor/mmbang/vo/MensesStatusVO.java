/*
 * Holds the start and end day of one period as strings and builds them from a JSON object.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One period of the menses calendar: its first and last day, as compact dates ("yyyyMMdd").
 */
public class MensesStatusVO extends BaseVO {
    private static final long serialVersionUID = 1L;

    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /** An unreadable text gives an empty period, as MensesVO.deserialize does. */
    public static MensesStatusVO deserialize(String jsonData) {
        // The object is created before parsing, so a malformed text still returns a non-null
        // object whose start and end stay null. A missing key instead gives an empty string
        // through optString.
        MensesStatusVO vo = new MensesStatusVO();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            vo.setStart(jsonObj.optString("start"));
            vo.setEnd(jsonObj.optString("end"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }
}
