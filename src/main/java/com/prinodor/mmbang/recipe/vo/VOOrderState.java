/*
 * Payment state of an order parsed from JSON, with fallback values for missing fields and a
 * toString that renders JSON text.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class VOOrderState implements Serializable {
    
    private static final long serialVersionUID = -2265543225970399076L;

    /**
     * 订单号
     */
    public String order_number;
    
    /**
     * 支付金额
     */
    public double amount;
    
    /**
     * 代金券抵扣金额
     */
    public double discount;
    
    
    /**
     * 订单状态
     */
    public int status; 
    
        
    public VOOrderState(JSONObject jsonObj) {
        order_number = jsonObj.optString("order_number");
        amount = jsonObj.optDouble("amount", 0);
        // A missing status becomes -100 instead of optInt's usual 0; missing amount and discount
        // become 0.
        status = jsonObj.optInt("status", -100);
        discount = jsonObj.optDouble("discount", 0);
    }
    
    @Override
    public String toString() {
        // Only order_number, amount and status are written; discount is not in this text.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("order_number", order_number);
            jsonObj.put("amount", amount);
            jsonObj.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObj.toString();
    }

}
