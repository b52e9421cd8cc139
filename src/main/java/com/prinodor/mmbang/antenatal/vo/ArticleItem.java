/*
 * Carries one item's id, title, unit, value, reference, tip, color and link, filled from a JSON
 * object or left unset by the no-argument constructor.
 */
package com.prinodor.mmbang.antenatal.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class ArticleItem  implements Serializable{

    private static final long serialVersionUID = 7261780271080330038L;
    public int item_id;
    public String unit;
    public String value;
    public String color;
    public String item_url;
    
    public String refer;
    public String item_title;
    public String tip;
    
    public ArticleItem(){
        
    }
    /**
     * Missing keys leave item_id at 0 and every string field empty, because optInt and optString
     * fall back to those defaults instead of throwing.
     */
    public ArticleItem(JSONObject o){
        item_id = o.optInt("item_id");
        unit = o.optString("unit");
        value = o.optString("value");
        refer = o.optString("refer");
        item_title = o.optString("item_title");
        tip = o.optString("tip");
        color = o.optString("color");
        item_url = o.optString("item_url");
    }
    
    @Override
    public String toString() {
        return "ArticleItem [item_id=" + item_id + ", item_title=" + item_title + ", unit="
                + unit + ", value=" + value + ", refer=" + refer + ", tip=" + tip + ", color="
                + color + ", item_url=" + item_url + " ]";
    }
    
}
