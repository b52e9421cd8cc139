/*
 * One page of topics for a bang: pinned and ordinary TopicItemVO lists, the BangItemVO itself,
 * whether posting is allowed along with the text shown when it is not, and paging data through
 * is_more, page, topic_per_page, more_params and the page time bounds.
 */
package com.prinodor.mmbang.business.topiclist.model.model;

import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.List;
import java.util.Map;

public class GetAggregationTopicListData extends BaseVO {

	public Map<String, String> more_params;

	public int topic_per_page = 20;// 返回值 会有此参数，主要是做后续加载用的
	/** 返回值 会有此参数，主要是做后续加载用的 */
	public int page;

	/** 是否在该帮内发贴 */
	public boolean can_post;
	/** 禁止发贴时的提示语 */
	public String ban_tips;
	/** 是否还有 之后的帖子 */
	public boolean is_more;

	/** 该帮的信息 */
	public BangItemVO bang;

	public String appeal_url;
	/** 置顶帖子表 */
	public List<TopicItemVO> stick_topics_list;
	/** 普通帖子表 */
	public List<TopicItemVO> topics_list;

	/** 本页最大时间 */
	public String page_max_time;
	/** 本页最小时间 */
	public String page_min_time;
}
