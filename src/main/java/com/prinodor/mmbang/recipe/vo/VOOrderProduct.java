/*
 * Order line item parsed from JSON with its cover photo and a list of named properties, each
 * holding string items. toJsonObject and Property.toJsonObj write part of this back as JSON. The
 * two string methods join property items with commas, with or without the property name. Property
 * is an inner class, so each instance belongs to the product whose constructor created it.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VOOrderProduct implements Serializable {
    
    private static final long serialVersionUID = -1272295677306639218L;
    
    /**
     * 供应商ID, 服务器用
     */
    public int supplier_id;

    /**
     * 档期ID, 服务器用
     */
    public int schedule_id;

    /**
     * 清单ID, 服务器用
     */
    public int detail_id;
    
    /**
     * 是否已评论
     */
    public boolean is_comments;

    /**
     * 菜品名
     */
    public String title;

    /**
     * 单价
     */
    public double price;

    /**
     * 菜品id
     */
    public int id;

    /**
     * 菜品数量
     */
    public int quantity;

    /**
     * 缩略图地址
     */
    public String thumbnail;
    
    /**
     * 菜品固有属性 如 ：净重500克
     */
    public List<Property> propertys;
    
    /**
     * 菜品封面
     */
    public VOPhoto cover;
    
    public VOOrderProduct(JSONObject jsonObj) {
        supplier_id = jsonObj.optInt("supplier_id");
        schedule_id = jsonObj.optInt("schedule_id");
        detail_id = jsonObj.optInt("detail_id");
        is_comments = jsonObj.optBoolean("is_comments");
        title = jsonObj.optString("title");
        price = jsonObj.optDouble("price");
        id = jsonObj.optInt("id");
        quantity = jsonObj.optInt("quantity");
        thumbnail = jsonObj.optString("thumbnail");
        
        // VOPhoto accepts null, so cover is never null; a missing cover gives a photo whose sizes
        // are all null.
        cover = new VOPhoto(jsonObj.optJSONObject("cover"));
        
        // Always a list, left empty when the propertys key is absent or is not an array.
        propertys = new ArrayList<VOOrderProduct.Property>();
        JSONArray jArray = jsonObj.optJSONArray("propertys");
        if(jArray!=null) {
            int len = jArray.length();
            for(int i = 0; i < len; i ++) {
                Property property = new Property(jArray.optJSONObject(i));
                propertys.add(property);
            }
        }
        
    }
    
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("supplier_id", supplier_id);
            jsonObj.put("detail_id", detail_id);
            jsonObj.put("is_comments", is_comments);
            jsonObj.put("title", title);
            jsonObj.put("price", price);
            // schedule_id, thumbnail and cover are not written, so this JSON does not mirror the
            // constructor input.
            jsonObj.put("id", id);
            jsonObj.put("quantity", quantity);
            
            JSONArray jArray = new JSONArray();
            // Properties are written in list order through Property.toJsonObj, using the same name
            // and items keys the Property constructor reads.
            for(Property property : propertys) {
                JSONObject propertyJobj = property.toJsonObj();
                jArray.put(propertyJobj);
            }
            jsonObj.put("propertys", jArray);
            
        } catch (Exception e) {
            // A failure stops writing further keys, but the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        
        return jsonObj;
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean isAppend = false;
        // Example: properties with items ["500g"] and ["red","large"] give "500g,red,large".
        for(Property proprety : propertys) {
            sb.append(proprety.toString());
            sb.append(",");
            isAppend = true;
        }
        if(isAppend) {
            // Removes only the final separator; for an empty list the flag stays false and an
            // empty string is returned.
            sb.deleteCharAt(sb.length()-1);
        }
        
        return sb.toString();
    }
    
    public String toStringWithLabel() {
        StringBuilder sb = new StringBuilder();
        boolean isAppend = false;
        for(Property proprety : propertys) {
            // Example: a property named 净重 with item 500克 and one named 颜色 with items 红 and 白 give
            // "净重:500克,颜色:红,白".
            sb.append(proprety.toStringLabel());
            sb.append(",");
            isAppend = true;
        }
        if(isAppend) {
            sb.deleteCharAt(sb.length()-1);
        }
        
        return sb.toString();
    }
    
    public class Property implements Serializable {
        private static final long serialVersionUID = 6949623462363371127L;

        public Property(JSONObject json) {
            // A missing name gives an empty string from optString.
            name = json.optString("name");
            // A missing items key leaves the property with no items.
            JSONArray jarray = json.optJSONArray("items");
            int len = jarray == null ? 0 : jarray.length();
            for(int i = 0; i < len; i ++) {
                items.add(jarray.optString(i));
            }
        }
        
        
        public JSONObject toJsonObj() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("name", name);
                JSONArray jArray = new JSONArray();
                for(String strItem : items) {
                    jArray.put(strItem);
                }
                jsonObj.put("items", jArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return jsonObj;
        }
        
        public String name;
        /**
         * Initialised at declaration, which runs before the constructor body, so the parsing loop
         * can add to it directly.
         */
        public List<String> items = new ArrayList<>();
        

        @Override
        public String toString() {
            // A property without items gives an empty string, and toStringLabel below also drops
            // its name in that case.
            if(items==null || items.size()==0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            boolean isAppend =false;
            for(String item : items) {
                sb.append(item);
                sb.append(",");
                isAppend=true;
            }
            if(isAppend) {
                sb.deleteCharAt(sb.length()-1);
            }
            return sb.toString();
        }
        
        public String toStringLabel() {
            if(items==null || items.size()==0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(name + ":");
            boolean isAppend =false;
            for(String item : items) {
                sb.append(item);
                sb.append(",");
                isAppend=true;
            }
            if(isAppend) {
                sb.deleteCharAt(sb.length()-1);
            }
            return sb.toString();
        }
        
    }

}
