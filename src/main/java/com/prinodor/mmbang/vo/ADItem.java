/*
 * Serializable ad entry holding an id, a target URL, a picture and tracking data.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.AdWatch;

public class ADItem extends BaseVO {
	public int     _id;
	public String  target_url;
	public String  pic;
	public AdWatch tracking;
}
