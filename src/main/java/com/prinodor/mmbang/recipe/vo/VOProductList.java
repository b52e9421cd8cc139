/*
 * Holds one product parsed from a JSON object. The JSON constructor copies scalar fields with
 * org.json opt getters, builds the cover photo, then fills the property list through
 * initPropertys, which hands each array element to VOProductProperty. toString joins every field
 * and the nested property strings into one debug line, with items2String supplying the property
 * part.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VOProductList implements Serializable{

	private static final long serialVersionUID = -5499703894556557265L;
	/**
	 * 产品ID
	 */
	public int id;
	
	/**
	 * 预存款
	 */
	public double free;
	/**
	 * 产品价格
	 */
	public double price;
	/**
	 * 缩略图
	 */
	public String thumbnail;
	/**
	 * 邮费
	 */
	public double freight;
	/**
	 * 库存
	 */
	public int stocks;
	/**
	 * 商品是否上架
	 */
	public boolean is_sale;
	public int supplier_id;
	/**
	 * 商品名称
	 */
	public String title;
	/**
	 * 供货商
	 */
	public String supplier;
	/**
	 * 后台显示库存
	 */
	public int stocks_backend;
	/**
	 * 大图介绍
	 */
	public VOPhoto cover;
	/**
	 * 最高价格
	 */
	public double max_price;
	/**
	 * 市场价
	 */
	public double market_price;
	
	/**
	 * 商品属性
	 */
	public List<VOProductProperty> propertys = new ArrayList<VOProductProperty>();
	
	public VOProductList() {}
	
	public VOProductList(JSONObject jsonObject) {
		this();
		this.id = jsonObject.optInt("id");
		// optDouble yields NaN, not 0, when a key is missing or not numeric, so price, free,
		// freight and max_price can be NaN; optInt and optString fall back to 0 and the empty
		// string.
		this.price = jsonObject.optDouble("price");
		this.free = jsonObject.optDouble("free");
		this.thumbnail = jsonObject.optString("thumbnail");
		this.freight = jsonObject.optDouble("freight");
		this.stocks = jsonObject.optInt("stocks");
		// Negative stock is clamped to zero so callers only see counts of 0 or more; for example
		// -3 becomes 0, while stocks_backend is kept as sent.
		if (this.stocks<=0) {
			this.stocks = 0;
		}
		
		this.is_sale = jsonObject.optBoolean("is_sale");
		this.supplier_id = jsonObject.optInt("supplier_id");
		this.title = jsonObject.optString("title");
		this.supplier = jsonObject.optString("supplier");
		this.stocks_backend = jsonObject.optInt("stocks_backend");
		// cover is assigned here even when the "cover" key is absent, in which case VOPhoto
		// receives null; toString calls cover.toString() and so relies on this constructor having
		// run.
		this.cover = new VOPhoto(jsonObject.optJSONObject("cover"));
		this.max_price = jsonObject.optDouble("max_price");
		
		initPropertys(jsonObject);
	}
	
	private void initPropertys(JSONObject jsonObject) {
		JSONArray jArray = jsonObject.optJSONArray("propertys");
		// A missing or non-array "propertys" value leaves the list empty.
		if (jArray == null) {
			return;
		}
		int jArrayLen = jArray.length();
		for (int i = 0; i < jArrayLen; i++) {
			JSONObject jObj = jArray.optJSONObject(i);
			VOProductProperty itemVo = new VOProductProperty(jObj);
			this.propertys.add(itemVo);
		}
	}
	
	@Override
	public String toString() {
		String str_id 				= "id=" + id;
		String str_price 			= "price=" + price;
		String str_free 			= "free=" + free;
		String str_thumbnail 		= "thumbnail=" + thumbnail;
		String str_freight 			= "freight=" + freight;
		String str_stocks 			= "stocks=" + stocks;
		String str_is_sale 			= "is_sale=" + is_sale;
		String str_supplier_id 		= "supplier_id=" + supplier_id;
		String str_title 			= "title=" + title;
		String str_supplier 		= "supplier=" + supplier;
		String str_stocks_backend 	= "stocks_backend=" + stocks_backend;
		String str_max_price		= "max_price=" + max_price;
		String str_cover			= "cover=" + cover.toString();
			
		return 	"ProductVO["+
				str_id + "," +
				str_price + "," +
				str_free + "," +
				str_thumbnail + "," +
				str_freight + "," +
				str_stocks + "," +
				str_is_sale + "," +
				str_supplier_id + "," +
				str_title + "," +
				str_supplier + "," +
				str_stocks_backend + "," +
				str_max_price + "," +
				str_cover + "," +
				items2String()+
				"]";
	}
	
	private String items2String() {
		StringBuilder sb = new StringBuilder();
		int propertyLength = this.propertys.size();
		sb.append("propertys{");
		for(int i=0; i<propertyLength; i++) {
			VOProductProperty vo = this.propertys.get(i);
			sb.append(vo.toString());
			// The separator goes only between entries: two properties give "propertys{A,B}" and
			// none give "propertys{}".
			if((i+1)!=propertyLength) {
				sb.append(",");
			}
		}
		sb.append("}");
		
		return sb.toString();
	}
}
