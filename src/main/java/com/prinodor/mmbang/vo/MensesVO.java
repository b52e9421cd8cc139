/*
 * Holds cycle settings: a gap, a cycle length, a period length and the allowed period lengths.
 * deserialize builds it from JSON text and falls back to an all-default instance when parsing
 * fails.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MensesVO extends BaseVO{
	private static final long serialVersionUID = 1L;
	public int gap;
	public int cycle;//周期
	public int duration;//经期
	/**
	 * Starts as an empty list, so it is never null unless setDuration_range replaces it with null.
	 */
	public ArrayList<Integer> duration_range = new ArrayList<Integer>();//可选的经期长度范围
	
	public int getGap() {
		return gap;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
	public int getCycle() {
		return cycle;
	}
	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public ArrayList<Integer> getDuration_range() {
		return duration_range;
	}
	public void setDuration_range(ArrayList<Integer> duration_range) {
		this.duration_range = duration_range;
	}
	
	/**
	 * optInt turns missing numeric keys into 0. duration_range is read as text and parsed again,
	 * so the array [3,4,5] becomes "[3,4,5]" and then the list 3, 4, 5. When the key is missing,
	 * optString yields an empty string, which fails to parse. The catch then discards even the
	 * numbers already read.
	 */
	public static MensesVO deserialize(String jsonData){
		MensesVO vo;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			vo = new MensesVO();
			vo.setCycle(jsonObj.optInt("cycle"));
			vo.setDuration(jsonObj.optInt("duration"));
			vo.setGap(jsonObj.optInt("gap"));
			JSONArray ja = new JSONArray(jsonObj.optString("duration_range"));
			ArrayList<Integer> duration_range = new ArrayList<Integer>();
			for(int i=0;i<ja.length();i++){
				duration_range.add(ja.getInt(i));
			}
			vo.setDuration_range(duration_range);
		} catch (JSONException e) {
			e.printStackTrace();
			// The fallback has zero numbers and an empty range list, never a partly filled object.
			vo = new MensesVO();
		}
		return vo;
	}
	
}
