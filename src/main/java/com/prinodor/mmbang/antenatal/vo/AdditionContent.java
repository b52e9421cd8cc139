/*
 * Holds a title and content pair read from a JSON object; a missing key yields the empty string
 * that optString returns.
 */
package com.prinodor.mmbang.antenatal.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class AdditionContent implements Serializable{
    
    private static final long serialVersionUID = -8285054350632542635L;

    public String title;
    public String content;
    public AdditionContent(JSONObject o){
        title = o.optString("title");
        content = o.optString("content");
    }

}
