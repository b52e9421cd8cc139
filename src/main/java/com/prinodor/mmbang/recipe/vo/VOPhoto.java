/*
 * Set of image URLs for one photo, read from a JSON object, with getScreenSizePhoto picking one
 * size by screen width.
 */
package com.prinodor.mmbang.recipe.vo;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.DensityUtil2;

public class VOPhoto implements Serializable {
    
    private static final long serialVersionUID = -8331030367767071271L;
    public VOPhoto() {}
    public VOPhoto(JSONObject jsonObj) {
        // A null object leaves every field null, and getScreenSizePhoto then returns null.
        if(jsonObj!=null) {
            small = jsonObj.optString("small");
            middle = jsonObj.optString("middle");
            large = jsonObj.optString("large");
            key_480 = jsonObj.optString("480");
            key_720 = jsonObj.optString("720");
            key_1080 = jsonObj.optString("1080");
        }
    }
    public String small;
    public String middle;
    public String large;
    private String key_480;
    private String key_720;
    private String key_1080;
    
    @Override
    public String toString() {
        return "VOPhoto [small=" + small + ", middle=" + middle + ", large=" + large + ", key_480=" + key_480
                + ", key_720=" + key_720 + ", key_1080=" + key_1080 + "]";
    }
    
    public String getScreenSizePhoto(Context context) {
        String result = null;
        int width = DensityUtil2.getScreenWidth(context);
        // The bounds are inclusive: width 480 picks key_480, 720 picks key_720, and 721 or more
        // picks key_1080.
        if(width<=480) {
            result = key_480;
        } else if(width<=720) {
            result = key_720;
        } else {
            result = key_1080;
        }
        return result;
    }
}
