/*
 * Shopping-cart line built in code: a product id, a quantity and chosen properties that carry both
 * display text and the key and value sent to the server. equals identifies a line by product id
 * and property set. toJSONObject builds the request object from the send fields, while the two
 * string methods format the display fields.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.JsonConvertible;

public class VOProductCartItem implements JsonConvertible, Serializable {
    
    private static final long serialVersionUID = 771350413327474138L;

    public VOProductCartItem() {
        // Starts at one unit with an empty property list, so the string and JSON methods can
        // iterate at once.
        quantity = 1;
        properties = new ArrayList<>();
    }
    
    public int productId;
    public String thumbnail;
    public String suppilier;
    public String title;
    public double price;
    public List<ProductCartPropertyVO> properties;
    public int quantity;
    public double free;
    public double freight;
    public int suppilierId;
    
    /**
     * 档期ID（服务器用参数）
     */
    public int schedule_id;
    
    /**
     * 附加字段，用于UI端使用
     */
    public Object data;
    
    /**
     * 封面
     */
    public VOPhoto cover;

    @Override
    public boolean equals(Object o) {
        if(o instanceof VOProductCartItem) {
            VOProductCartItem t = (VOProductCartItem) o;
            // Order does not matter: the ids and property counts must match and each property of
            // this line must be contained in the other, judged by ProductCartPropertyVO.equals.
            if(this.productId == t.productId) {
                if(properties.size() == t.properties.size()) {
                    for(ProductCartPropertyVO property : properties) {
                        if(!t.properties.contains(property)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // This segment always ends in a comma, so deleteCharAt below always has one to remove;
        // quantity 2 with property 颜色 and value 红 gives " 数量:2,  颜色:红".
        sb.append(" 数量:" + quantity + ",");
        for(ProductCartPropertyVO vo : properties) {
            sb.append("  " + vo.keyDisplay);
            sb.append(":");
            sb.append(vo.valueDisplay);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    public String toSimpleString() {
        StringBuffer sb = new StringBuffer();
        for(ProductCartPropertyVO vo : properties) {
            sb.append(vo.valueDisplay);
            sb.append(",");
        }
        // Example: values 红 and 大 with quantity 3 give "红,大,3个".
        sb.append(quantity + "个");
        return sb.toString();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", productId);
            jsonObject.put("quantity", quantity);
            
            for(ProductCartPropertyVO productCartPropertyVo : properties) {
                // Each property adds its own key; two properties with the same keySend leave only
                // the later value, since put replaces an existing key.
                jsonObject.put(productCartPropertyVo.keySend, productCartPropertyVo.valueSend);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }

    public String toJSONString() {
        return toJSONObject().toString();
    }
    

    public static class ProductCartPropertyVO implements Serializable {
        private static final long serialVersionUID = 8277032379939023313L;

        public ProductCartPropertyVO(){};
        
        public ProductCartPropertyVO(String keyDisplay, String keySend, int valueSend, String valueDisplay) {
            this.keyDisplay = keyDisplay;
            this.keySend = keySend;
            this.valueSend = valueSend;
            this.valueDisplay = valueDisplay;
        }
        
        public String keyDisplay;
        public String keySend;
        public int valueSend;
        public String valueDisplay;
        public double price;

        @Override
        public boolean equals(Object o) {
            if(o instanceof ProductCartPropertyVO) {
                ProductCartPropertyVO oth = (ProductCartPropertyVO) o;
                // price takes no part in the comparison.
                if(this.keyDisplay.equals(oth.keyDisplay)
                        && this.keySend.equals(oth.keySend)
                        && this.valueDisplay.equals(oth.valueDisplay)
                        && this.valueSend == oth.valueSend) {
                    return true;
                }
            }
            return false;
        }

    }
}
