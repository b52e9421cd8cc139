/*
 * Parses a buy-again response. The constructor reads the address, then initSuppliers turns each
 * "suppliers" entry into a RebuySupplier, which turns each "products" entry into a RebuyProduct,
 * whose "propertys" entries become VORebuyProperty objects. The nested classes are inner,
 * non-static classes, so each instance is created from and keeps a reference to the enclosing
 * VOProductRebuy.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 再次购买返回的数据对象
 */
public class VOProductRebuy {
	public VOAddress address;
	public List<RebuySupplier> suppliers;
	
	public VOProductRebuy (JSONObject json) {
		this.address = new VOAddress(json.optJSONObject("address"));
		this.initSuppliers(json);
	}
	
	private void initSuppliers(JSONObject jsonObj) {
		this.suppliers=new ArrayList<RebuySupplier>();
		JSONArray jArray = jsonObj.optJSONArray("suppliers");
		// The JSON must carry a "suppliers" array, since length() is called on the result
		// directly; the length is read once before the loop.
		for (int i=0, len=jArray.length(); i<len; i++) {
			RebuySupplier vors = new RebuySupplier(jArray.optJSONObject(i));
			this.suppliers.add(vors);
		}
	}
	
	/**
	 * 供应商
	 */
	public class RebuySupplier {
		public int supplierId;
		public List<RebuyProduct> products;
		
		public RebuySupplier (JSONObject json) {
			this.supplierId = json.optInt("supplier_id");
			this.initProducts(json);
		}
		
		private void initProducts(JSONObject json) {
			this.products = new ArrayList<RebuyProduct>();
			JSONArray jArray = json.optJSONArray("products");
			// Likewise each supplier object must contain a "products" array.
			for (int i=0, len=jArray.length(); i<len; i++) {
				RebuyProduct vorp = new RebuyProduct(jArray.optJSONObject(i));
				this.products.add(vorp);
			}
		}
	}
	

	/**
	 * 商品对象
	 */
	public class RebuyProduct {
		public int productId;				// 商品id
		public VOPhoto cover;				// 图片
		public String title;				// 标题
		public double free;					// 预存款
		public String thumbnail;			// 缩略图
		public int supplierId;				// 供应商id
		public String supplier;				// 供应商
		public double price;				// 商品价格
		public double freight;				// 运费
		public int quantity;				// 数量
		public double maxPrice;				// 最高价格
		public int stocks;					// 库存数量
		public List<VORebuyProperty> properties;	// 商品属性列表
		public RebuyProduct (JSONObject jsonObj) {
			this.productId = jsonObj.optInt("id");
			this.cover = new VOPhoto(jsonObj.optJSONObject("cover"));
			this.title = jsonObj.optString("title");
			this.free = jsonObj.optDouble("free");
			this.thumbnail = jsonObj.optString("thumbnail");
			this.supplierId = jsonObj.optInt("supplier_id");
			this.supplier = jsonObj.optString("supplier");
			this.price = jsonObj.optDouble("price");
			this.freight = jsonObj.optDouble("freight");
			this.quantity = jsonObj.optInt("quantity");
			this.maxPrice = jsonObj.optDouble("max_price");
			this.stocks = jsonObj.optInt("stocks");
			this.initProperties(jsonObj);
		}
		private void initProperties(JSONObject jsonObj) {
			this.properties = new ArrayList<VORebuyProperty>();
			JSONArray jArray = jsonObj.optJSONArray("propertys");
			// Unlike the supplier and product arrays, an absent "propertys" array is tolerated and
			// yields an empty list.
			for (int i=0, len=jArray == null ? 0 : jArray.length(); i<len; i++) {
				JSONObject propertyJson = jArray.optJSONObject(i);
				VORebuyProperty property = new VORebuyProperty(propertyJson);
				this.properties.add(property);
			}
		}
	}
	
	public class VORebuyProperty extends VOProductProperty implements Serializable {
		private static final long serialVersionUID = -7877585316056723434L;
		public int check_id;
		public String check_name;
		
		public VORebuyProperty (JSONObject jsonObj) {
			// The superclass constructor first reads name, key and items from the same object;
			// check_id and check_name follow, defaulting to 0 and the empty string when absent.
			super(jsonObj);
			this.check_id = jsonObj.optInt("check_id");
			this.check_name = jsonObj.optString("check_name");
		}
	}
}
