/*
 * Holds one page of feed topics together with a title, tips text, an is_more flag and extra
 * parameters in more_params. The map and the list start empty, so readers need no null check
 * unless something assigns null to them.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFeed extends BaseVO {

	public Map<String, String> more_params = new HashMap<String, String>();
	public List<TopicItemVO> items = new ArrayList<TopicItemVO>();
	public String title;
	public boolean is_more;
	public String tips;
}
