/*
 * Promotional entry with an image, title, target link and an AdWatch tracking object.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.AdWatch;

public class SecondFloor extends BaseVO {
	public AdWatch tracking;
	public String img;
	public String title;
	public String target_url;
}
