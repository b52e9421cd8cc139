/*
 * Describes a rotating banner with an interval and a list of items, each carrying an id, image,
 * link and AdWatch tracking object. items has no initializer, so it stays null until assigned.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class Banner extends BaseVO {

	public static class BannerItem extends BaseVO {

		public int _id;
		public String pic;
		public String target_url;
		public AdWatch tracking;

	}

	public int interval;
	public List<BannerItem> items;

}
