/*
 * Holds the strings for one image at several named sizes, read from a JSON object, and picks the
 * 480, 720 or 1080 variant for the current screen width. Keys missing from the JSON become empty
 * strings, while a null object leaves every field null.
 */
package com.prinodor.mmbang.trialcenter.vo;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.DensityUtil2;

public class TrialPhotoVO implements Serializable{
	
	private static final long serialVersionUID = -8331030367767071271L;
	public String small;
	
	public String medium;
	
	public String large;
	
	public String big;
	
	public String origin;
	
	public String key;
	
	public String key_480;
	
	public String key_720;
	
	public String key_1080;
	
	
	public TrialPhotoVO(){
		
	}
	
	public TrialPhotoVO(JSONObject jsonObj){
		if(jsonObj != null){
		    key_480 = jsonObj.optString("480");
			key_720 = jsonObj.optString("720");
			key_1080 = jsonObj.optString("1080");
			key = jsonObj.optString("key");
			small = jsonObj.optString("small");
			medium = jsonObj.optString("medium");
			large = jsonObj.optString("large");
			big = jsonObj.optString("big");
			origin = jsonObj.optString("origin");
		}
	}

	@Override
	public String toString() {
		return "TrialPhotoVO [small=" + small + ", medium=" + medium
				+ ", large=" + large + ", big=" + big + ", origin=" + origin
				+ ", key=" + key + ", key_480=" + key_480 + ", key_720="
				+ key_720 + ", key_1080=" + key_1080 + "]";
	}


    /**
     * The thresholds are inclusive upper bounds on the width from DensityUtil2.getScreenWidth. A
     * width of 480 returns key_480, 600 or 720 returns key_720, and 1440 returns key_1080.
     */
    public String getScreenSizePhoto(Context context) {
        int screenWidth = DensityUtil2.getScreenWidth(context);
        if(screenWidth <= 480) {
            return key_480;
        } else if(screenWidth <= 720) {
            return key_720;
        } else {
            return key_1080;
        }
    }


}
