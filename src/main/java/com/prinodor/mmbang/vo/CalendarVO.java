/*
 * Builds a month's calendar view from a server JSON object. Per-day CalendarItem entries are keyed
 * by DateTime, and the object also carries the overall MensesVO plus previous, next and current
 * MensesStatusVO records. deserialize is the only constructor path with logic: it turns
 * date-string keys into DateTime keys and hands each nested value, as a string, to that type's own
 * deserialize.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.widget.calendar.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;

public class CalendarVO extends BaseVO {

	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by DateTime, so lookups must use a DateTime built the same way as in deserialize
	 * (through CalendarHelper.convertDateToDateTime).
	 */
	public HashMap<DateTime,CalendarItem> items = new HashMap<DateTime,CalendarItem>();
	public MensesVO menses;
	public MensesStatusVO prev_menses;
	public MensesStatusVO next_menses;
	public ArrayList<MensesStatusVO> current_menses = new ArrayList<MensesStatusVO>();
	public MensesStatusVO getPrev_menses() {
		return prev_menses;
	}
	public void setPrev_menses(MensesStatusVO prev_menses) {
		this.prev_menses = prev_menses;
	}
	public MensesStatusVO getNext_menses() {
		return next_menses;
	}
	public void setNext_menses(MensesStatusVO next_menses) {
		this.next_menses = next_menses;
	}
	public ArrayList<MensesStatusVO> getCurrent_menses() {
		return current_menses;
	}

	public void setCurrent_menses(ArrayList<MensesStatusVO> current_menses) {
		this.current_menses = current_menses;
	}

	public MensesVO getMenses() {
		return menses;
	}
	public HashMap<DateTime, CalendarItem> getItems() {
		return items;
	}
	public void setMenses(MensesVO menses){
		this.menses = menses;
	}
	public void setItems(HashMap<DateTime, CalendarItem> items) {
		this.items = items;
	}
	
	
	/**
	 * Returns null when "items" is absent, so callers must check for null. Each item key is a
	 * compact date string turned into a DateTime map key. A missing "current_menses" array
	 * leaves the current_menses list empty.
	 */
	static public CalendarVO deserialize(JSONObject jsonObject) throws JSONException{
		CalendarVO cvo = new CalendarVO();
		if(jsonObject.has("items")){
			// The value is fetched as a string and parsed again. An embedded object is read
			// through its text form, and a string holding JSON text is also accepted.
			JSONObject items_json = new JSONObject(jsonObject.optString("items"));
			HashMap<DateTime,CalendarItem> items = new HashMap<DateTime,CalendarItem>();
			Iterator<String> it = items_json.keys();
			while(it.hasNext()){
				String key = it.next();
				CalendarItem item = CalendarItem.deserialize(items_json.optString(key));
				// Two keys that parse to the same date produce equal DateTime keys, and the later
				// one in iteration order replaces the earlier item.
				Date date = DateUtils.parseWith(DateUtils.compactDateFormat, key);
				DateTime dt = CalendarHelper.convertDateToDateTime(date);
				items.put(dt, item);
			}
			cvo.setItems(items);
			// menses is deserialized even when the key is absent; optString then passes an empty
			// string.
			cvo.setMenses(MensesVO.deserialize(jsonObject.optString("menses")));
			// prev_menses and next_menses stay null when their keys are missing, unlike
			// current_menses, which is always a list.
			if(jsonObject.has("prev_menses")){
				cvo.setPrev_menses(MensesStatusVO.deserialize(jsonObject.optString("prev_menses")));
			}
			if(jsonObject.has("next_menses")){
				cvo.setNext_menses(MensesStatusVO.deserialize(jsonObject.optString("next_menses")));
			}
			ArrayList<MensesStatusVO> current_menses = new ArrayList<MensesStatusVO>();
			JSONArray array = jsonObject.optJSONArray("current_menses");
			for(int i = 0;array != null && i<array.length();i++){
				// Each array element is expected to be a JSON object; it is converted back to text
				// because MensesStatusVO.deserialize takes a string.
				JSONObject temp_ms = (JSONObject) array.opt(i);
				current_menses.add(MensesStatusVO.deserialize(temp_ms.toString()));
			}
			cvo.setCurrent_menses(current_menses);
			return cvo;
		}else{
			return null;
		}
		
	}
}
