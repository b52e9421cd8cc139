/*
 * Order summary parsed once from a JSON object, including one VOOrderProduct per element of its
 * products array, in array order. Fields are public and are not written back to JSON here.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VOOrderList implements Serializable {
    
    private static final long serialVersionUID = -6965459119334747290L;

    public int status;
    
    /**
     * 是否使用代金券
     */
    public boolean is_discount;
    
    /**
     * 使用代金券的描述
     */
    public String discount_desc;
    
    /**
     * 代金券抵扣的金额
     */
    public double discount;
    
    /**
     * 需要支付的总金额
     */
    public double amount;
    
    /**
     * 订单状态
     */
    public String status_name;
    
    /**
     * 定单项
     */
    public List<VOOrderProduct> products;
    
    /**
     * 定单创建时间
     */
    public String created_time;
    
    /**
     * 可对某一订单发表评论
     */
    public boolean can_comment;
    
    /**
     * 订单号
     */
    public String order_number;
    
    /**
     * 是否已上架. True:已上架 
     */
    public boolean is_sale;
    
    
    public VOOrderList(JSONObject jsonObj) {
        status = jsonObj.optInt("status");
        is_discount = jsonObj.optBoolean("is_discount");
        discount_desc = jsonObj.optString("discount_desc");
        // A missing discount becomes 0, whereas a missing amount becomes NaN, the org.json default
        // for optDouble without a fallback; a missing status becomes 0.
        discount = jsonObj.optDouble("discount", 0);
        amount = jsonObj.optDouble("amount");
        status_name = jsonObj.optString("status_name");
        created_time = jsonObj.optString("created_time");
        can_comment = jsonObj.optBoolean("can_comment");
        order_number = jsonObj.optString("order_number");
        is_sale = jsonObj.optBoolean("is_sale");
        
        initProductList(jsonObj);
        
    }
    
    private void initProductList(JSONObject jsonObj) {
        products = new ArrayList<VOOrderProduct>();
        JSONArray jArray = jsonObj.optJSONArray("products");
        // The products array is expected in the JSON, since its length is read with no check.
        int len = jArray.length();
        for(int i = 0; i < len; i ++) {
            JSONObject productJobj = jArray.optJSONObject(i);
            VOOrderProduct vo = new VOOrderProduct(productJobj);
            products.add(vo);
        }
    }
}
