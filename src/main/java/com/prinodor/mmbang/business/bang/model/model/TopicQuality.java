/*
 * Models a block of highlighted topics: a header image with its width and height, a title, a
 * description, an is_more flag with more_params, and a list of QualityItem entries.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.Map;

public class TopicQuality extends BaseVO{
	public static class Img extends BaseVO{
		public String url;
		public int width;
		public int height;
	}
	public static class QualityItem extends BaseVO{
		public String target_url;
		public String title;
		public String content;
		public String tag;
		public int flowers;
		public int comments;
		/**
		 * Each item's image is a plain string, unlike the header, which uses an Img object with
		 * dimensions.
		 */
		public String img;


		public String topic_id;


	}
	public Img img;
	public String title;
	public String desc;
	public boolean is_more;
	public Map<String,String> more_params;
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public ArrayList<QualityItem> items;
}
