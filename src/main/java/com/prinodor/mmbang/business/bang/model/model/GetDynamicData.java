/*
 * Pairs a news feed with the recommended-follow block stored under talent_recommended.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class GetDynamicData extends BaseVO {
	public NewsFeed newsfeed;
	public RecommendFollow talent_recommended;

}
