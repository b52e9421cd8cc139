/*
 * Image record with a picture string, width and height. The JSON constructor reads pic, w and h,
 * and leaves all three at their defaults for a null object.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONObject;

public class BaseImageVo extends BaseVO{
	private static final long serialVersionUID = 6446479278235904059L;
	public String pic;
	public int w;
	public int h;
	
	public BaseImageVo()
	{
		
	}
	
	public BaseImageVo(JSONObject itemJSon)
	{
		if(itemJSon != null)
		{
			w=itemJSon.optInt("w");
			h=itemJSon.optInt("h");
			pic=itemJSon.optString("pic");
		}
		
	}
	
}
