package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * Titled list of topic summaries, each with an id, title and content.
 */
public class QualityTopicsVo extends BaseVO{
	public String title;
	public ArrayList<TopicDesc> items;

	public static class TopicDesc extends BaseVO{
		public String topic_id;
		public String title;
		public String content;
	}
}
