/*
 * Holds one option of a product property, read from JSON by its constructor and printed by
 * toString.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class VOProductPropertyItem implements Serializable {
	private static final long serialVersionUID = -3742060925045918355L;
	/**
	 * 子属性ID
	 */
	public int id;
	/**
	 * value
	 */
	public String value;
	/**
	 * 数量
	 */
	public int number;
	/**
	 * 价格
	 */
	public double price;

	public VOProductPropertyItem() {
	}

	public VOProductPropertyItem(JSONObject jsonObject) {
		this.id = jsonObject.optInt("id");
		this.value = jsonObject.optString("value");
		this.number = jsonObject.optInt("number");
		// A missing or non-numeric price becomes -1 instead of optDouble's usual NaN, so -1 here
		// means the JSON gave no usable price.
		this.price = jsonObject.optDouble("price", -1);
	}
	
	@Override
	public String toString() {
		String str_id 		= "id=" + id;
		String str_value 	= "value=" + value;
		String str_number 	= "number=" + number;
		String str_price 	= "price=" + price;
		
		return "ProductPropertyItemVO["+
				str_id + "," +
				str_value + "," +
				str_number + "," +
				str_price +
				"]";
	}
}
