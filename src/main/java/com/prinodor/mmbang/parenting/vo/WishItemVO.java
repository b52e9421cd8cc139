/*
 * Builds an item from JSON: buildFromJson reads its "_id" and passes the nested "product" object
 * to ProductVO.fromJson, which copies the product id, small image, name and view URL.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import org.json.JSONObject;

public class WishItemVO extends BaseVO {
	public int id;
	public ProductVO productVO;

	public static WishItemVO buildFromJson(JSONObject jsonObject) {
		WishItemVO itemVO = new WishItemVO();
		if (jsonObject == null) {
			// productVO is non-null on both branches, since fromJson also never returns null.
			itemVO.productVO = new ProductVO();
		} else {
			itemVO.id = jsonObject.optInt("_id");
			itemVO.productVO = ProductVO.fromJson(jsonObject.optJSONObject("product"));
		}
		return itemVO;
	}


	//product
	public static class ProductVO {
		public int productId;
		public String smallImage;
		public String name;
		public String viewUrl;

		public static ProductVO fromJson(JSONObject jsonObject) {
			ProductVO itemVO = new ProductVO();
			if (jsonObject != null) {
				itemVO.productId = jsonObject.optInt("_id");
				// For a non-null object, a missing key gives an empty string instead of null.
				itemVO.smallImage = jsonObject.optString("list_small_images");
				itemVO.name = jsonObject.optString("name");
				itemVO.viewUrl = jsonObject.optString("view_url");
			}
			return itemVO;
		}
	}
}
