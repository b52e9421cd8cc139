/*
 * Describes one product property: a name, a key and a list of VOProductPropertyItem options parsed
 * from JSON. The JSON constructor builds the items through initItems, then reads name and key, and
 * toString nests each item's own string inside its own.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VOProductProperty implements Serializable{

	private static final long serialVersionUID = -7509825828104871790L;
	/**
	 * 属性名
	 */
	public String name;
	/**
	 * 属性key
	 */
	public String key;

	/**
	 * items是VOProductPropertyItem的列表
	 */
	public List<VOProductPropertyItem> items = new ArrayList<VOProductPropertyItem>();

	public VOProductProperty() {
	}
	
	public VOProductProperty(JSONObject jsonObject) {
		this();
		initItems(jsonObject);
		this.name = jsonObject.optString("name");
		this.key = jsonObject.optString("key");
	}
	
	private void initItems(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("items");
		// A missing "items" array counts as length 0, so items stays empty.
		int jsonArrayLength = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < jsonArrayLength; i++) {
			JSONObject jObj = jsonArray.optJSONObject(i);
			VOProductPropertyItem ppiVO = new VOProductPropertyItem(jObj);
			this.items.add(ppiVO);
		}
	}
	
	@Override
	public String toString() {
		String strName 	= "name=" + name;
		String strKey  	= "key=" + key;
		
		return "ProductPropertyVO["+
				strName + "," +
				strKey + "," +
				itemList()+
				"]";
	}
	
	private String itemList() {
		StringBuilder sb = new StringBuilder();
		sb.append("items={");
		int length = this.items.size();
		for(int i=0; i<length; i++) {
			VOProductPropertyItem vo = this.items.get(i);
			sb.append(vo.toString());
			// Commas go only between entries, so three items print as "items={A,B,C}".
			if((i+1)!=length) {
				sb.append(",");
			}
		}
		sb.append("}");
		
		return sb.toString();
	}
}
